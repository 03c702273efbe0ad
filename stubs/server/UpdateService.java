/*
 * Stand-in for the update/registration service (www.sahra.example/app/update.php), part of StubServer.
 * get_id=1 registers a new installation id; asked with an id, it answers that the version has expired.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.util.Map;

class UpdateService implements HttpHandler {
    static final String UPDATE_URL = "http://www.sahra.example/app/download.jad";
    private int lastId;

    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = StubServer.query(exchange);
        String answer;
        if ("1".equals(params.get("get_id"))) {
            synchronized (this) {
                answer = "u" + System.currentTimeMillis() + "-" + (++lastId);
            }
        } else {
            answer = "1*" + UPDATE_URL + "*";
        }
        StubServer.reply(exchange, 200, "text/plain", answer.getBytes("UTF-8"));
    }
}
