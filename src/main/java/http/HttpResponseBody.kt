package http

typealias HttpResponseBody = okhttp3.ResponseBody
