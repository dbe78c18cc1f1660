// Stand-in for WebRTC's VideoCodecStatus (the com.baijiayun fork, not served).
package com.baijiayun;

public enum VideoCodecStatus { OK }
