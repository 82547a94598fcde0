/*
 * Turns password and confirmation keystrokes into a combined PasswordViewState and runs the rules
 * lookup and the reset request through ResetPasswordService. Two PublishSubjects carry the
 * separate states, and combineLatest pairs each new value from either side with the latest value
 * from the other. Network results are observed on the UI scheduler and reported through view(),
 * which may be null when no view is bound.
 */
package com.sellero.manager.login

import com.sellero.manager.Presenter
import com.sellero.manager.SchedulerProvider
import com.sellero.manager.data.network.services.ResetPasswordService

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.functions.BiFunction
import io.reactivex.subjects.PublishSubject

import timber.log.Timber

class NewPasswordPresenter(
    private val service: ResetPasswordService,
    private val schedulerProvider: SchedulerProvider
): Presenter<NewPasswordView>() {

    private val passwordStateSubject = PublishSubject.create<NewPasswordState>()
    private val passwordConfirmStateSubject = PublishSubject.create<ConfirmPasswordState>()
    private var rulesRegex: String? = null

    override fun onBind() {
        +Flowable.combineLatest(
                passwordStateSubject.toFlowable(BackpressureStrategy.BUFFER),
                passwordConfirmStateSubject.toFlowable(BackpressureStrategy.BUFFER),
                BiFunction<NewPasswordState, ConfirmPasswordState, PasswordViewState> { passState, confirmState ->
                    PasswordViewState(passState, confirmState)
                }).subscribe { state -> view()?.state = state }
        // PublishSubject does not replay, so these seeds must come after the subscription above;
        // they give combineLatest a value on each side, so the view gets a Default state at once.
        passwordStateSubject.onNext(NewPasswordState.Default)
        passwordConfirmStateSubject.onNext(ConfirmPasswordState.Default)
    }

    fun getRules(verificationCode: String) {
        +service.getRules(verificationCode)
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    if (it.isSuccessful) {
                        // Kept for isValid, which checks each non-empty password against it.
                        rulesRegex = it.body()?.data?.rulesRegex
                        view()?.showRules(it.body()?.data?.rulesText?.trim() ?: "")
                    } else {
                        view()?.error("Something went wrong")
                    }
                }, {
                    view()?.error("Something went wrong")
                })
    }

    fun onPasswordTextChanged(password: CharSequence) {
        when {
            // Empty input goes back to Default rather than RulesNotMet, so an empty field shows no
            // banner.
            password.isEmpty() -> passwordStateSubject.onNext(NewPasswordState.Default)
            // matches needs the whole string to fit. With the rules "/^.{8,}$/", the slashes are
            // stripped, "abc" fails and "abcdefgh" passes.
            isValid(password.toString()) -> passwordStateSubject.onNext(NewPasswordState.RulesMet)
            !isValid(password.toString()) -> passwordStateSubject.onNext(NewPasswordState.RulesNotMet)
        }
    }

    // The rules regex may come wrapped in slashes, which are stripped before matching
    private fun isValid(s: String) = Regex(rulesRegex?.removeSurrounding("/") ?: "").matches(s)

    fun onConfirmTextChanged(password: String, confirmString: String) {
        when {
            // Equality is checked before blankness, so two empty fields give Matching; submit
            // still stays disabled because the password state is then Default.
            password == confirmString -> passwordConfirmStateSubject.onNext(ConfirmPasswordState.Matching)
            confirmString.isBlank() -> passwordConfirmStateSubject.onNext(ConfirmPasswordState.Default)
            else -> passwordConfirmStateSubject.onNext(ConfirmPasswordState.NotMatching)
        }
    }

    fun onSubmit(password: String, code: String) {
        +service.resetPassword(password, code)
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    if (it.isSuccessful) {
                        view()?.progress()
                    } else {
                        view()?.error("Something went wrong")
                    }
                }, {
                    // Only a failed submit is logged, and both failure paths show the same generic
                    // message.
                    Timber.e(it)
                    view()?.error("Something went wrong")
                })
    }

}
