/*
 * Marks a class so the package scan leaves it out.
 */
package dev.valvovia.slashcommand.framework.annotations

@Target(AnnotationTarget.CLASS)
annotation class Disabled
