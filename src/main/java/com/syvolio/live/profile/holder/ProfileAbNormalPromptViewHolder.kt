/*
 * Shows or hides a prompt row from a ProfileAbNormalPromptViewModel flag, drawing the prompt text
 * in fake bold when visible. create inflates it and calls makeFullSpan.
 */
package com.syvolio.live.profile.holder

import android.view.View
import android.view.ViewGroup
import com.syvolio.live.R
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import kotlinx.android.synthetic.main.view_holder_profile_abnormal_prompt.view.*

class ProfileAbNormalPromptViewHolder(itemView: View): FKBaseRecyclerViewHolder(itemView) {
    override fun bindData(model: Any?) {

        if(model is ProfileAbNormalPromptViewModel){
            // When abNormal is false, the whole item view goes GONE and the old text stays in
            // place. Other model types change nothing.
            if (model.abNormal==true){
                itemView.visibility=View.VISIBLE
                itemView.promptMessage.paint.isFakeBoldText = true
                itemView.promptMessage.text = model.prompt
            }else{
                itemView.visibility=View.GONE
            }
        }
    }

    companion object {
        fun create(parent: ViewGroup): ProfileAbNormalPromptViewHolder{
            return ProfileAbNormalPromptViewHolder(parent.inflate(R.layout.view_holder_profile_abnormal_prompt)).apply { makeFullSpan() }
        }
    }
}
