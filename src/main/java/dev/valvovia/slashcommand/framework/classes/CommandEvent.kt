/*
 * Common base type for events passed to command event listeners.
 */
package dev.valvovia.slashcommand.framework.classes

abstract class CommandEvent
