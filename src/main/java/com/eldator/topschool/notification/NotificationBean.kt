/*
 * Holds one notification; its fields start empty or 0, and only file_attach may be null.
 */
package com.eldator.topschool.notification

class NotificationBean {
    var notificationDetails: String = ""
    var createdDTTM: String = ""
    var file_attach: String? = null
    var notificationType: String = ""
    var receivedDTTM: String = ""
    var userId: String = ""
    var isRead: Int = 0
}
