/*
 * MQTT broker of the data-centre stand-in: the served Moquette broker (io.moquette:moquette-broker)
 * run in-process on 127.0.0.1, in memory. A client logs in with the credentials that
 * DataCenterServer's /fcc/api/v1/flight/validate issued for its drone (user name = drone id);
 * every message published to it is kept (topic, client, payload) for a run to read back.
 */
package standin;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.broker.security.IAuthenticator;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.InterceptHandler;
import io.moquette.interception.messages.InterceptPublishMessage;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

public class DataCenterMqttBroker {

    /** One message published to the broker. */
    public static class Published {
        public final String topic;
        public final String clientId;
        public final byte[] payload;

        Published(String topic, String clientId, byte[] payload) {
            this.topic = topic;
            this.clientId = clientId;
            this.payload = payload;
        }

        public String text() {
            return new String(payload, StandardCharsets.UTF_8);
        }
    }

    private static final List<Published> published = Collections.synchronizedList(new ArrayList<Published>());
    private static Server server;
    private static int port;

    static synchronized void start(int mqttPort) throws IOException {
        stop();
        Properties p = new Properties();
        p.setProperty("host", "127.0.0.1");
        p.setProperty("port", String.valueOf(mqttPort));
        p.setProperty("allow_anonymous", "false");
        p.setProperty("persistence_enabled", "false");
        p.setProperty("telemetry_enabled", "false");
        IAuthenticator authenticator = new IAuthenticator() {
            @Override
            public boolean checkValid(String clientId, String username, byte[] password) {
                if (username == null || password == null) {
                    return false;
                }
                String issued = DataCenterServer.credentials.get(username);
                return issued != null && issued.equals(new String(password, StandardCharsets.UTF_8));
            }
        };
        InterceptHandler keeper = new AbstractInterceptHandler() {
            @Override
            public String getID() {
                return "datacenter-standin";
            }

            @Override
            public void onSessionLoopError(Throwable error) {
                error.printStackTrace();
            }

            @Override
            public void onPublish(InterceptPublishMessage msg) {
                byte[] bytes = new byte[msg.getPayload().readableBytes()];
                msg.getPayload().getBytes(msg.getPayload().readerIndex(), bytes);
                published.add(new Published(msg.getTopicName(), msg.getClientID(), bytes));
                super.onPublish(msg);
            }
        };
        server = new Server();
        server.startServer(new MemoryConfig(p), Collections.singletonList(keeper), null, authenticator, null);
        port = mqttPort;
    }

    static synchronized void stop() {
        if (server != null) {
            server.stopServer();
            server = null;
        }
    }

    static void reset() {
        published.clear();
    }

    static int port() {
        return port;
    }

    public static List<Published> published() {
        synchronized (published) {
            return new ArrayList<>(published);
        }
    }
}
