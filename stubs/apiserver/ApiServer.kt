// Stand-in for the app's backend API, which can't be had: a small HTTP server (the JDK's
// com.sun.net.httpserver) on this machine that answers the app's three calls from its own data
// file: POST api/config (config values by key and channel), GET api/protocols (the agreement
// pages) and POST api/feedback (appended to a file). It also serves the data file's pages under
// pages/. "{base}" in the data stands for this server's own address.
package apiserver

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress

class ApiServer(dataFile: File, private val feedbackFile: File) {

    private val data: JsonObject = JsonParser.parseString(dataFile.readText()).asJsonObject
    private var server: HttpServer? = null

    /** Starts on 127.0.0.1 at the port (0 takes a free one) and returns the port. */
    fun start(port: Int): Int {
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        http.createContext("/api/config") { reply(it, config(read(it))) }
        http.createContext("/api/protocols") { reply(it, answer(200, "ok", data.get("protocols"))) }
        http.createContext("/api/feedback") { reply(it, feedback(read(it))) }
        http.createContext("/pages/") { page(it) }
        http.start()
        server = http
        return http.address.port
    }

    fun stop() {
        server?.stop(0)
    }

    /** The value under the request's configKey for its channel, or for "default". */
    private fun config(request: JsonObject): JsonObject {
        val key = text(request, "configKey")
        val byChannel = data.getAsJsonObject("configs").getAsJsonObject(key)
        val entry = byChannel?.getAsJsonObject(text(request, "channelName"))
            ?: byChannel?.getAsJsonObject("default")
            ?: return answer(404, "no config $key", null)
        val value = entry.get("configValue")
        val config = JsonObject()
        config.add("status", entry.get("status"))
        config.addProperty("configValue", if (value.isJsonPrimitive) value.asString else value.toString())
        return answer(200, "ok", config)
    }

    @Synchronized
    private fun feedback(request: JsonObject): JsonObject {
        feedbackFile.absoluteFile.parentFile.mkdirs()
        feedbackFile.appendText(request.toString() + "\n")
        return answer(200, "ok", JsonPrimitive("received"))
    }

    private fun page(exchange: HttpExchange) {
        val html = data.getAsJsonObject("pages")?.get(exchange.requestURI.path.removePrefix("/pages/"))
        if (html == null) {
            exchange.sendResponseHeaders(404, -1)
            exchange.close()
            return
        }
        send(exchange, "text/html; charset=utf-8", html.asString)
    }

    private fun text(json: JsonObject, name: String): String =
        json.get(name)?.takeIf { it.isJsonPrimitive }?.asString ?: ""

    private fun answer(code: Int, message: String, body: JsonElement?): JsonObject {
        val json = JsonObject()
        json.addProperty("code", code)
        json.addProperty("message", message)
        json.add("data", body)
        return json
    }

    private fun read(exchange: HttpExchange): JsonObject {
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        return if (body.isBlank()) JsonObject() else JsonParser.parseString(body).asJsonObject
    }

    private fun reply(exchange: HttpExchange, json: JsonObject) =
        send(exchange, "application/json; charset=utf-8", json.toString())

    private fun send(exchange: HttpExchange, type: String, text: String) {
        val host = exchange.requestHeaders.getFirst("Host") ?: "127.0.0.1:${exchange.localAddress.port}"
        val bytes = text.replace("{base}", "http://$host").toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.set("Content-Type", type)
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}

/** Arguments: the data file, the port and the feedback file, each optional. */
fun main(args: Array<String>) {
    val dataFile = File(args.getOrElse(0) { "stubs/apiserver/api-data.json" })
    val port = args.getOrElse(1) { "8866" }.toInt()
    val feedbackFile = File(args.getOrElse(2) { "target/api-feedback.jsonl" })
    ApiServer(dataFile, feedbackFile).start(port)
    println("API stand-in on http://127.0.0.1:$port/ (data $dataFile, feedback to $feedbackFile)")
    Thread.currentThread().join()
}
