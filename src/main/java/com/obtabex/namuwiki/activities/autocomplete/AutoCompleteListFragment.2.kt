package com.obtabex.namuwiki.activities.autocomplete

/**
 * Argument keys; each value is the same text as its constant's name.
 */
private const val ARG_TITLE = "ARG_TITLE"
private const val ARG_CATEGORIES = "ARG_CATEGORIES"
private const val ARG_USER_AGENT = "ARG_USER_AGENT"
private const val ARG_BASH = "ARG_BASH"
private const val ARG_SESSION_HASH = "ARG_SESSION_HASH"
private const val ARG_CONFIG_HASH = "ARG_CONFIG_HASH"
