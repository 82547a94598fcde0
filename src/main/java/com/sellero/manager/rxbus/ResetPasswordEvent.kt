package com.sellero.manager.rxbus

/**
 * Sent when the server demands that the user reset the password.
 */
class ResetPasswordEvent : Event
