// Stand-in for com.mojang.brigadier.context.ParsedArgument: an argument's parsed value and where it stood in the input.
package com.mojang.brigadier.context;

public record ParsedArgument<S, T>(int start, int end, T result) {
    public T getResult() { return result; }
}
