package com.solnorix.urlcommand;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.solnorix.urlcommand.command.UrlCommand.CommandStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommandDispatcherTest {

    @Test
    public void aCommandUrlRunsTheCommandItsActionParserMakes() {
        final List<String> ran = new ArrayList<>();
        CommandParserRegistry.INSTANCE.register("call", match -> match.isEmpty() ? null
                : new com.solnorix.urlcommand.command.UrlCommand() {
                    @Override
                    public CommandStatus execute(Context context) {
                        ran.add(match);
                        return CommandStatus.Success;
                    }
                });
        Context context = RuntimeEnvironment.getApplication();

        assertEquals(CommandStatus.Success, CommandDispatcher.INSTANCE.dispatch(context, "wlqq://call/4000000000?x=1"));
        assertEquals("[4000000000?x=1]", ran.toString());
        assertEquals(CommandStatus.Failure, CommandDispatcher.INSTANCE.dispatch(context, "wlqq://call/"));
        assertEquals(CommandStatus.Failure, CommandDispatcher.INSTANCE.dispatch(context, "wlqq://unknown/x"));
        assertEquals(CommandStatus.Failure, CommandDispatcher.INSTANCE.dispatch(context, "http://call/x"));
        assertEquals("gas_station?", UrlCommand.parse("wlqq://activity/gas_station?").getPath());
    }
}
