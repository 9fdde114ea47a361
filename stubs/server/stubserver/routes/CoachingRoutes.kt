/*
 * Stand-in server (stubs/server), part "community": coaching, the member's conversations with her
 * care team, worked out from com.dordevan.coaching.data (InboxRepository, ConversationRepository)
 * and the models they read (plain latest_value form, {id: value}):
 *   GET  latest_value/3804                  -> {"3804": [MessageSender]}: the care team
 *   GET  latest_value/3801                  -> {"3801": [ConversationDetails]}: the inbox, newest first
 *   GET  latest_value/3801,3802?conv_id=..  -> {"3801": [ConversationDetails], "3802": [Message]}
 *   POST update {"data": {"3802": {sender_id, conv_subject, message_text}}} -> starts a conversation
 *        ("conv_id" comes back); with conv_id instead of conv_subject it adds a message
 *   POST delete {"data": {"3801": {conv_id}}} -> closes (removes) a conversation
 * A message the member sends has sender_id 0 (MessageUi.isSentByUser); the care team's have the
 * sender's id. Conversations are kept per account for as long as the server runs; the care team
 * answers through [reply] (what a coach does from the other side). All of it goes through route(),
 * so reads and writes reach the same instance of this file.
 */
package stubserver.routes

import stubserver.RouteFile
import stubserver.ServerState
import stubserver.StubCall
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

class CoachingRoutes : RouteFile {

    class Message(val id: Long, val text: String, val senderId: Int, val added: String)

    class Conversation(val id: Long, val senderId: Int, val subject: String) {
        val messages = ArrayList<Message>()
        var opened = true
    }

    private val conversations = HashMap<Int, MutableList<Conversation>>()
    private var nextId = 1L

    /** The account's conversations, oldest first. */
    fun conversationsOf(account: ServerState.Account): List<Conversation> = synchronized(this) {
        conversations[account.id].orEmpty().toList()
    }

    /** The care team member [senderId] writes [text] in the conversation; the member has not read it yet. */
    fun reply(account: ServerState.Account, conversationId: Long, senderId: Int, text: String) = synchronized(this) {
        val conversation = conversations[account.id].orEmpty().first { it.id == conversationId }
        conversation.messages.add(Message(nextId++, text, senderId, now()))
        conversation.opened = false
    }

    private fun read(call: StubCall, id: String): Any? {
        val mine = conversations[call.account.id].orEmpty()
        val asked = call.query["conv_id"]?.toLongOrNull()
        return when (id) {
            SENDERS -> TEAM.map { sender(it) }
            CONVERSATIONS -> if (asked != null) {
                mine.filter { it.id == asked }.map { conversation ->
                    details(conversation).also { conversation.opened = true }
                }
            } else {
                mine.sortedByDescending { it.messages.last().id }.map { details(it) }
            }
            else -> mine.firstOrNull { it.id == asked }?.messages?.map { message(it) }.orEmpty()
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun route(call: StubCall): Pair<Int, String>? = synchronized(this) {
        if (call.method == "GET" && call.first == "latest_value" && call.segments.size == 2 && call.query["v3format"] != "1") {
            val ids = call.segments[1].split(',')
            if (!ids.all { it in setOf(SENDERS, CONVERSATIONS, MESSAGES) }) return null
            return call.ok(ids.associateWith { read(call, it) })
        }
        if (call.method != "POST" || call.segments.size != 1 || call.first !in setOf("update", "delete")) return null
        val data = call.jsonBody()["data"] as? Map<String, Any?> ?: return null
        val property = if (call.first == "update") MESSAGES else CONVERSATIONS
        if (data.keys != setOf(property)) return null
        val value = data[property] as? Map<String, Any?> ?: throw ServerState.Rejected(400, "Expected an object for $property")
        val mine = conversations.getOrPut(call.account.id) { ArrayList() }
        val conversationId = value["conv_id"]?.toString()?.toDoubleOrNull()?.toLong()
        if (call.first == "delete") {
            if (!mine.removeIf { it.id == conversationId }) return fail(property, "No such conversation")
            return call.ok(mapOf("ok" to mapOf(property to "Deleted")))
        }
        val text = (value["message_text"] as? String)?.trim().orEmpty()
        if (text.isEmpty()) return fail(property, "Please enter a message")
        val conversation = if (conversationId != null) {
            mine.firstOrNull { it.id == conversationId } ?: return fail(property, "No such conversation")
        } else {
            val senderId = value["sender_id"]?.toString()?.toDoubleOrNull()?.toInt()
            if (TEAM.none { it.id == senderId }) return fail(property, "No such sender")
            val subject = (value["conv_subject"] as? String)?.trim().orEmpty()
            if (subject.isEmpty()) return fail(property, "Please enter a subject")
            Conversation(nextId++, senderId!!, subject).also { mine.add(it) }
        }
        conversation.messages.add(Message(nextId++, text, 0, now()))
        return call.ok(mapOf("ok" to mapOf(property to "Saved", "conv_id" to conversation.id.toString())))
    }

    private fun fail(property: String, message: String) = 200 to StubCall.JSON.toJson(mapOf("fail" to mapOf(property to message)))

    private fun details(conversation: Conversation): Map<String, Any?> {
        val sender = TEAM.first { it.id == conversation.senderId }
        return mapOf(
            "conv_id" to conversation.id, "conv_subject" to conversation.subject,
            "text" to conversation.messages.last().text, "sender_id" to sender.id,
            "opened" to conversation.opened, "added" to conversation.messages.last().added,
            "nickname" to nickname(sender)
        )
    }

    private fun message(message: Message): Map<String, Any?> {
        val sender = TEAM.firstOrNull { it.id == message.senderId }
        return mapOf(
            "message_id" to message.id, "text" to message.text, "sender_id" to message.senderId,
            "added" to message.added,
            "nickname" to if (sender != null) nickname(sender) else mapOf("name" to "", "icon" to "")
        )
    }

    private fun nickname(sender: Sender) = mapOf("icon" to sender.icon, "name" to sender.name, "sender_category" to sender.category)

    private fun sender(sender: Sender) = mapOf(
        "sender_id" to sender.id, "display_name" to sender.name, "sender_icon" to sender.icon,
        "sender_category" to sender.category, "availability_start_datetime" to "",
        "availability_end_datetime" to "", "away_message" to null
    )

    private fun now() = LocalDateTime.now().format(TIMESTAMP)

    class Sender(val id: Int, val name: String, val category: String, val icon: String)

    companion object {
        const val SENDERS = "3804"
        const val CONVERSATIONS = "3801"
        const val MESSAGES = "3802"
        private val TIMESTAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")

        /** The care team every member can write to. */
        val TEAM = listOf(
            Sender(501, "Maya", "ovia-coach", "M"),
            Sender(502, "Lee", "care-advocate", "L"),
        )
    }
}
