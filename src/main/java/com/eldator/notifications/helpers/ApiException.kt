/*
 * Marks API failures; as an IOException, any IOException handler also catches it.
 */
package com.eldator.notifications.helpers

import java.io.IOException

class ApiException(message: String) : IOException(message)
