/*
 * Either successful data or a failure carrying a message and retryable flag.
 */
package result

sealed class ApiResult<out T>

class ApiSuccess<out T>(val data: T) : ApiResult<T>()

class ApiFailure(val message: String?, val retryable: Boolean) : ApiResult<Nothing>()
