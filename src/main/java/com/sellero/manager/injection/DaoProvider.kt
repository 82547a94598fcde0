package com.sellero.manager.injection

import com.sellero.manager.data.models.DatabaseAccessObject
import timber.log.Timber

interface DaoProvider {

    /**
     * @return the DAO type that is provided
     */
    fun provideDao(): DatabaseAccessObject

    /**
     * A new [DatabaseAccessObject] from [provideDao] on every access.
     */
    val dao: DatabaseAccessObject
        get() = provideDao()

    /**
     * Use the [DatabaseAccessObject]; Calls close after completion of the provided [action]
     */
    fun use(action: (DatabaseAccessObject) -> Unit) = provideDao().use { action(it) }

    /**
     * Same as [use], but logs any exception before rethrowing it.
     */
    operator fun invoke(action: (DatabaseAccessObject) -> Unit) {
        try {
            // use closes the DAO even when action throws, so the DAO is already closed by the time
            // the catch logs.
            provideDao().use { action(it) }
        } catch (exception: Exception) {
            Timber.e(exception)
            // Rethrown so callers still see the failure; only Exception is caught, so an Error
            // skips the log.
            throw exception
        }
    }

}
