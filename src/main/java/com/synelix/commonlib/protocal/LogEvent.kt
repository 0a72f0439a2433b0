/*
 * Carries a log path and optional params for AnalyticsManager.dispatch.
 */
package com.synelix.commonlib.protocal

class LogEvent(val pathname: String, val params: Map<String, Any>?)
