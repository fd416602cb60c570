/*
 * Round-trips MeshMessage protobufs through toByteArray and parseFrom. Every test uses one fully
 * populated header from envelope and checks each header field with assertEnvelope, then checks the
 * body. An existing and a newer body type both survive, the body oneof holds only the last body
 * set, and a message without a body reports BODY_NOT_SET whatever its type. An enum number the
 * schema does not know is kept raw.
 */
package app.calvotra.mesh.proto

import com.google.protobuf.ByteString
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class MeshMessageTest {

    /**
     * Returns the builder, not a built message, so each test can attach its own body before build.
     */
    private fun envelope(type: MessageType) = MeshMessage.newBuilder()
        .setVersion(3)
        .setType(type)
        .setSenderId("sender-1")
        .setRecipientId("recipient-2")
        .setMsgId("msg-42")
        .setSequence(7)
        .setTimestamp(1_700_000_000_123L)
        .setHopCount(2)
        .setMaxHops(6)
        .setNonce(ByteString.copyFrom(byteArrayOf(1, 2, 3)))
        .setCiphertext(ByteString.copyFromUtf8("cipher"))
        .setGcmTag(ByteString.copyFrom(byteArrayOf(9, 8)))
        .setSenderPublicKey(ByteString.copyFrom(ByteArray(32) { it.toByte() }))

    private fun assertEnvelope(m: MeshMessage, type: MessageType) {
        assertEquals(3, m.version)
        assertEquals(type, m.type)
        assertEquals("sender-1", m.senderId)
        assertEquals("recipient-2", m.recipientId)
        assertEquals("msg-42", m.msgId)
        assertEquals(7, m.sequence)
        assertEquals(1_700_000_000_123L, m.timestamp)
        assertEquals(2, m.hopCount)
        assertEquals(6, m.maxHops)
        assertEquals(ByteString.copyFrom(byteArrayOf(1, 2, 3)), m.nonce)
        assertEquals("cipher", m.ciphertext.toStringUtf8())
        assertEquals(ByteString.copyFrom(byteArrayOf(9, 8)), m.gcmTag)
        // Only the length of the 32-byte key is checked, not its contents.
        assertEquals(32, m.senderPublicKey.size())
    }

    @Test
    fun existingBodySurvivesTheWire() {
        val sent = envelope(MessageType.CHAT_MESSAGE)
            .setChatMessage(ChatMessageBody.newBuilder().setChatId("chat-1").setText("hello").setTimestamp(5L).setReplyTo("msg-1"))
            .build()
        val got = MeshMessage.parseFrom(sent.toByteArray())
        assertEnvelope(got, MessageType.CHAT_MESSAGE)
        assertEquals(MeshMessage.BodyCase.CHAT_MESSAGE, got.bodyCase)
        assertTrue(got.hasChatMessage())
        assertEquals("chat-1", got.chatMessage.chatId)
        assertEquals("hello", got.chatMessage.text)
        assertEquals(5L, got.chatMessage.timestamp)
        assertEquals("msg-1", got.chatMessage.replyTo)
    }

    @Test
    fun newBodySurvivesTheWire() {
        val invite = CallInviteBody.newBuilder().setCallId("call-9").setCseq(1).setCallerName("Ann")
            .setCodec(2).setSampleRate(16000).setReconnect(true).setConfId("conf-1").build()
        val got = MeshMessage.parseFrom(envelope(MessageType.CALL_INVITE).setCallInvite(invite).build().toByteArray())
        assertEnvelope(got, MessageType.CALL_INVITE)
        assertEquals(MeshMessage.BodyCase.CALL_INVITE, got.bodyCase)
        // Generated message equality compares every field, so this checks the whole invite at
        // once.
        assertEquals(invite, got.callInvite)
        assertFalse(got.hasChatMessage())
    }

    @Test
    fun settingABodyReplacesTheOneBefore() {
        val m = envelope(MessageType.SOS_RESPONSE)
            .setChatMessage(ChatMessageBody.newBuilder().setText("x"))
            .setSosResponse(SosResponseBody.newBuilder().setSosId("sos-1").setResponderId("r").setResponderName("Rita"))
            .build()
        val got = MeshMessage.parseFrom(m.toByteArray())
        assertEquals(MeshMessage.BodyCase.SOS_RESPONSE, got.bodyCase)
        // Both bodies were set on one builder. As members of the body oneof, the later SOS
        // response replaced the chat message.
        assertFalse(got.hasChatMessage())
        assertEquals("Rita", got.sosResponse.responderName)
        // The type field and the body are independent, so a CHAT_MESSAGE type with no body still
        // parses as BODY_NOT_SET.
        assertEquals(MeshMessage.BodyCase.BODY_NOT_SET, MeshMessage.parseFrom(envelope(MessageType.CHAT_MESSAGE).build().toByteArray()).bodyCase)
    }

    @Test
    fun unknownTypeNumberIsKeptRaw() {
        val got = MeshMessage.parseFrom(MeshMessage.newBuilder().setTypeValue(9999).build().toByteArray())
        // Proto3 enums are open: the type getter reads an unknown number as UNRECOGNIZED, while
        // typeValue keeps 9999.
        assertEquals(MessageType.UNRECOGNIZED, got.type)
        assertEquals(9999, got.typeValue)
    }
}
