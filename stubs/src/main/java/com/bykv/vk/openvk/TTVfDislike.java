/*
 * Stand-in for the CSJ/pangle dislike types (com.bykv.vk.openvk.TTVfDislike).
 */
package com.bykv.vk.openvk;

public interface TTVfDislike {

    interface DislikeInteractionCallback {
        void onSelected(int index, String option);

        void onCancel();

        void onRefuse();
    }
}
