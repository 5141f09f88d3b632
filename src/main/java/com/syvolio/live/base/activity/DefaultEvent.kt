/*
 * Empty class with no state, usable as a payload-free event.
 */
package com.syvolio.live.base.activity

class DefaultEvent
