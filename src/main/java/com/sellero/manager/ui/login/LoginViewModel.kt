/*
 * Drives the login screen: it holds the typed username and its error text, and exposes a loading
 * flag. triggerLogin checks the username and then collects a login result flow built from a
 * username block and a default block. Loading and finished results update loginInProgress, and a
 * success stores the login in the SessionManager.
 */
package com.sellero.manager.ui.login

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sellero.manager.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import repository.DefaultLoginBlock
import repository.UserRepository
import repository.UsernameLoginBlock
import repository.hierarchyFlow
import result.MessagesResponse
import session.SessionManager

internal class LoginViewModel(
	private val sessionManager: SessionManager,
	private val userRepository: UserRepository,
	private val application: Application
) : ViewModel() {

	/**
	 * Set only by the result flow collected in triggerLogin: true on Loading, false on Success or
	 * Failure.
	 */
	private val loginInProgress = MutableStateFlow(false)

	// Turning the indicator off is held back briefly so that it does not flicker
	val isLoading =
		combine(sessionManager.loggingIn, loginInProgress) { isLoggingIn, isSyncing ->
			if (isLoggingIn || isSyncing) {
				true
			} else {
				// Only the false branch waits; for example, when both sources turn false at once,
				// false is emitted 200 ms later.
				delay(200L)
				false
			}
		}.stateIn(
			scope = viewModelScope,
			started = SharingStarted.Lazily,
			initialValue = false
		)

	val username = MutableStateFlow("")
	val usernameError = MutableStateFlow("")

	init {
		viewModelScope.launch {
			// Any edit to the username, including the initial empty value, clears an earlier
			// error.
			username.collectLatest {
				usernameError.value = ""
			}
		}
	}

	fun triggerLogin() {
		// Local copy, so the name stored on success is the one that was checked, even if the field
		// changes meanwhile.
		val username = username.value
		if (username.isBlank()) {
			usernameError.value = application.getString(R.string.login_username_required)
		} else {
			usernameError.value = ""
			// Each call launches a new collection, and an earlier one keeps running.
			viewModelScope.launch {
				userRepository.hierarchyFlow(
					UsernameLoginBlock(
						userRepository = userRepository,
						username = username
					),
					DefaultLoginBlock()
				).resultFlow.collectLatest { loginResult ->
					when (loginResult) {
						is MessagesResponse.Loading -> {
							loginInProgress.value = true
						}

						is MessagesResponse.Success -> {
							loginInProgress.value = false
							sessionManager.storeLogin(loginResult.data!!, username)
						}

						is MessagesResponse.Failure -> {
							loginInProgress.value = false
						}
					}
				}
			}
		}
	}

}
