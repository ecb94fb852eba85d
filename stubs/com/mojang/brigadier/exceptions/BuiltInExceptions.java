// Stand-in for com.mojang.brigadier.exceptions.BuiltInExceptions: the dispatcher's and readers' own error kinds.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.LiteralMessage;

public final class BuiltInExceptions {
    /**
     * Values go in as (bound, found) here, the reverse of Brigadier's integer bound errors, which
     * take (found, bound). The library also reaches these kinds through instance methods, not
     * static fields.
     */
    public static final Dynamic2CommandExceptionType INTEGER_TOO_LOW = two("Integer must not be less than %s, found %s");
    public static final Dynamic2CommandExceptionType INTEGER_TOO_HIGH = two("Integer must not be more than %s, found %s");
    public static final DynamicCommandExceptionType LITERAL_INCORRECT = one("Expected literal %s");
    public static final SimpleCommandExceptionType READER_EXPECTED_START_OF_QUOTE = simple("Expected quote to start a string");
    public static final SimpleCommandExceptionType READER_EXPECTED_END_OF_QUOTE = simple("Unclosed quoted string");
    public static final DynamicCommandExceptionType READER_INVALID_ESCAPE = one("Invalid escape sequence '\\%s' in quoted string");
    public static final DynamicCommandExceptionType READER_INVALID_INT = one("Invalid integer '%s'");
    public static final SimpleCommandExceptionType READER_EXPECTED_INT = simple("Expected integer");
    public static final SimpleCommandExceptionType DISPATCHER_UNKNOWN_COMMAND = simple("Unknown or incomplete command, see below for error");
    public static final SimpleCommandExceptionType DISPATCHER_UNKNOWN_ARGUMENT = simple("Incorrect argument for command");
    public static final SimpleCommandExceptionType DISPATCHER_EXPECTED_ARGUMENT_SEPARATOR =
            simple("Expected whitespace to end one argument, but found trailing data");

    private BuiltInExceptions() {}

    private static SimpleCommandExceptionType simple(String m) { return new SimpleCommandExceptionType(new LiteralMessage(m)); }
    private static DynamicCommandExceptionType one(String f) { return new DynamicCommandExceptionType(a -> new LiteralMessage(String.format(f, a))); }
    private static Dynamic2CommandExceptionType two(String f) { return new Dynamic2CommandExceptionType((a, b) -> new LiteralMessage(String.format(f, a, b))); }
}
