// Stand-in for com.mojang.brigadier.exceptions.CommandExceptionType: marker for a kind of command error.
package com.mojang.brigadier.exceptions;

public interface CommandExceptionType {
}
