package com.synelix.commonlib.protocal

/**
 * Body of the log endpoint's answer; KibanaLogger ignores its content.
 */
class CommonlibResponse
