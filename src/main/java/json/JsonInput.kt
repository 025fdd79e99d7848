package json

typealias JsonInput = com.google.gson.stream.JsonReader

typealias JsonInputException = java.io.IOException
