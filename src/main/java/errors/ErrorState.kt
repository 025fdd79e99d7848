/*
 * Error kinds a screen can receive, each carrying an optional message.
 */
package errors

sealed class ErrorState(val message: String?)

class ReloadableError(message: String?) : ErrorState(message)

class RetryableError(message: String?) : ErrorState(message)

class GeneralError(message: String?) : ErrorState(message)
