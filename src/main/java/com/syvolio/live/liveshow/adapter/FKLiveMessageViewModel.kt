/*
 * An interface with no members that marks message view models, as FKLiveSystemMessageViewModel
 * does.
 */
package com.syvolio.live.liveshow.adapter

interface FKLiveMessageViewModel
