package app.network.api

/**
 * Common parent of the library's Volley request tasks.
 */
abstract class BaseRequestTask
