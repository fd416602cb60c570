/*
 * Lists the delivery states that a message's status field can hold.
 */
package app.calvotra.mesh.data.entity

enum class MessageStatus { SENDING, STORED, DELIVERED, READ, FAILED }
