/*
 * Exercises TXGConnection's command resending and TXGCommandQueue's ack handling over SilentLink,
 * a link that connects but never yields a byte, so no reply can ever arrive. The first test counts
 * every send through the cloud listener's onSendMessage while advancing main-looper time in steps.
 * The second submits a packed command to a queue directly and feeds it a hand-built ack.
 */
package com.nortetor.open.connection;

import android.os.Looper;

import com.nortetor.open.api.TXGConnection;
import com.nortetor.open.api.TXGConnectionDelegate;
import com.nortetor.open.api.model.TXGConnectType;
import com.nortetor.open.api.telemetry.TXGTelemetryBase;
import com.nortetor.open.connection.callback.Packetlistener;
import com.nortetor.open.message.TXGLinkMessage;
import com.nortetor.open.message.TXGLinkPacket;
import com.nortetor.open.protocol.fileparameter.MsgOthorParams;
import com.nortetor.open.protocol.fileparameter.MsgWorkSpeed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A command that gets no answer is sent again after each timeout, maxSendCount + 1 times, then
 * reported as timed out.
 */
@RunWith(RobolectricTestRunner.class)
public class TXGCommandQueueTest {

    /** A link on which nothing ever answers. */
    private static class SilentLink extends TXGConnectionDelegate {
        @Override
        protected TXGConnectType getConnectType() {
            return TXGConnectType.TYPE_OTHER;
        }

        @Override
        protected boolean establishConnection() {
            // Reports success so the connection treats the link as up.
            return true;
        }

        @Override
        protected void closeConnection() {
        }

        @Override
        protected void readRssi() {
        }

        @Override
        protected void sendDataBlock(byte[] buffer) {
        }

        @Override
        protected int readDataBlock(byte[] receiveBuffer) {
            // Zero bytes are read each time, so no answer ever comes in.
            return 0;
        }
    }

    @Test
    public void unansweredCommandIsResentThenTimesOut() {
        TXGConnection connection = TXGConnection.initConnectionByFccId(RuntimeEnvironment.getApplication(),
                new SilentLink(), new int[]{255, 255, 255, 255});
        final AtomicInteger sent = new AtomicInteger();
        connection.setCloudListener(new TXGConnection.CloudListener() {
            @Override
            public void onConnected(int rate) {
            }

            @Override
            public void onNotConnected() {
            }

            @Override
            public void onDisconnect() {
            }

            @Override
            public void onReceiveTelemetryData(TXGTelemetryBase data) {
            }

            @Override
            public void onSendMessage(TXGLinkMessage message) {
                // Counts the first send and every resend of the message.
                sent.incrementAndGet();
            }

            @Override
            public void onAckMessage(TXGLinkPacket packet) {
            }
        });
        final AtomicInteger timeouts = new AtomicInteger();
        final AtomicInteger other = new AtomicInteger();
        // Only onTimeout should fire; onSuccess and onFaild share one counter that must stay at
        // zero.
        connection.sendMessage(new MsgWorkSpeed(true), new Packetlistener(100, 2) {
            @Override
            public void onSuccess(Object o) {
                other.incrementAndGet();
            }

            @Override
            public void onTimeout() {
                timeouts.incrementAndGet();
            }

            @Override
            public void onFaild() {
                other.incrementAndGet();
            }
        });

        for (int i = 0; i < 10; i++) {
            // Advances the main looper 100 ms at a time, ten times (1000 ms in all), running each
            // task due in that span, so timed resends fire without real waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Four sends in total, followed by exactly one timeout report.
        assertEquals(4, sent.get());
        assertEquals(1, timeouts.get());
        assertEquals(0, other.get());
    }

    @Test
    public void oneByteErrorAckFailsTheCommandOfItsControl() {
        // The queue is made directly on a new connection, so the command is submitted without
        // going through sendMessage.
        TXGCommandQueue queue = new TXGCommandQueue(TXGConnection.initConnectionByFccId(
                RuntimeEnvironment.getApplication(), new SilentLink(), new int[]{255, 255, 255, 255}));
        final AtomicInteger failed = new AtomicInteger();
        queue.onCommandSubmitted(new MsgOthorParams(MsgOthorParams.PARAMS_TYPE_TURN_TYPE, true).pack(),
                new Packetlistener(100, 0) {
                    @Override
                    public void onSuccess(Object o) {
                    }

                    @Override
                    public void onTimeout() {
                    }

                    @Override
                    public void onFaild() {
                        failed.incrementAndGet();
                    }
                });
        // A packet with a one-byte payload, marked fromFcc, whose control matches the submitted
        // command's; the test expects such an ack carrying byte 3 to fail that command.
        TXGLinkPacket ack = new TXGLinkPacket(1);
        ack.control = MsgOthorParams.TXG_MSG_OTHER_PARAMS_CONTROL;
        ack.fromFcc = true;
        ack.data.putByte((byte) 3);
        queue.onCommandAck(ack);

        // Runs any callback queued on the main looper before the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, failed.get());
    }
}
