package fenrorex;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** How badge commands and replies are named: by their first 8 characters, exactly as written. */
public class CommandParserTest {
    @Test
    public void namesByTheFirstEightCharactersCaseSensitively() {
        CommandParser.Companion parser = CommandParser.Companion;
        assertEquals("Send start record command", parser.describe("55AA0103FF00"));
        assertEquals("Recv get serial command", parser.describe("AA5510015348"));
        assertEquals("Send synch clock command", parser.describe("55AA0f0232303234"));
        assertEquals("unknown command : 55AA0F0232", parser.describe("55AA0F0232"));
        assertEquals("unknown command : 55AA", parser.describe("55AA"));
        // record-state replies are named by their 10 characters
        assertEquals("Recv state no record command", parser.describe("AA55020F02"));
    }
}
