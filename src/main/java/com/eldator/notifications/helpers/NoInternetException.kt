/*
 * Signals no network; as an IOException, any IOException handler also catches it.
 */
package com.eldator.notifications.helpers

import java.io.IOException

class NoInternetException(message: String) : IOException(message)
