// Stand-in for GSYVideoPlayer's VideoAllCallBack (not served): the player's event listener type. The
// code only ever clears it (passes null), so no events are declared.
package com.shuyu.gsyvideoplayer.listener;

public interface VideoAllCallBack {
}
