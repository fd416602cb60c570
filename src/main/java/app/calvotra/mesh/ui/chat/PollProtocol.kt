/*
 * Encodes polls and votes as chat text with a type prefix and fields separated by the
 * unit-separator character, and parses such text back into Poll and Vote values. Builders and
 * parsers share one field order: poll id, then question and options for polls, or the option index
 * for votes.
 */
package app.calvotra.mesh.ui.chat

object PollProtocol {
    const val POLL_PREFIX = "POLL\u001f"
    const val VOTE_PREFIX = "VOTE\u001f"
    const val SEP = '\u001f'

    const val MIN_OPTIONS = 2
    const val MAX_OPTIONS = 10

    data class Poll(val pollId: String, val question: String, val options: List<String>)
    data class Vote(val pollId: String, val optionIndex: Int)

    fun isPoll(text: String) = text.startsWith(POLL_PREFIX)
    fun isVote(text: String) = text.startsWith(VOTE_PREFIX)

    fun buildPoll(pollId: String, question: String, options: List<String>): String = buildString {
        append(POLL_PREFIX).append(pollId)
        append(SEP).append(question)
        for (opt in options) append(SEP).append(opt)
    }

    fun buildVote(pollId: String, optionIndex: Int): String = "$VOTE_PREFIX$pollId$SEP$optionIndex"

    fun parsePoll(text: String): Poll? {
        if (!isPoll(text)) return null
        val parts = text.split(SEP)
        // The prefix part plus id, question and at least one option; "POLL␟p1␟Q␟A␟B" splits into
        // five parts.
        if (parts.size < 4) return null
        val pollId = parts[1]
        val question = parts[2]
        // Empty options are dropped before the minimum check, so "POLL␟p1␟Q␟A␟" keeps only one
        // option and returns null.
        val options = parts.drop(3).filter { it.isNotEmpty() }
        if (pollId.isEmpty() || question.isEmpty() || options.size < MIN_OPTIONS) return null
        return Poll(pollId, question, options)
    }

    fun parseVote(text: String): Vote? {
        if (!isVote(text)) return null
        val parts = text.split(SEP)
        val pollId = parts.getOrNull(1) ?: return null
        // A non-numeric index rejects the vote; fields after the index are ignored.
        val idx = parts.getOrNull(2)?.toIntOrNull() ?: return null
        return Vote(pollId, idx)
    }
}
