/*
 * Checks the party HUD by sending players' console lines, ticking the world and reading each
 * viewer's printed HUD elements. Rows follow the party's member order rather than the viewer's,
 * and an offline member's row is gone after later ticks.
 */
package com.ixdevex.partyplugin.ui;

import com.ixdevex.partyplugin.ConsoleTestUtil;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static com.ixdevex.partyplugin.ConsoleTestUtil.assertPrinted;
import static org.junit.jupiter.api.Assertions.assertFalse;

class PartyHudTest {

    private ConsoleTestUtil server;

    @BeforeEach
    void start() throws Exception {
        server = new ConsoleTestUtil();
    }

    @AfterEach
    void stop() {
        server.run("stop");
    }

    @Test
    void hudShowsOnlineMembersWithColoursAndBarsFromTheirStats() {
        // Alone, Lil still gets row 0 for herself, and full health of 100 of 100 shows as 1.0.
        assertPrinted(server.run("join Lil", "tick 10", "Lil screen"),
                "Lil hud #PartyMemberList[0] #PlayerName.Text = Lil",
                "Lil hud #PartyMemberList[0] #ColorIndicator.Background = #FF002A",
                "Lil hud #PartyMemberList[0] #HealthBar.Value = 1.0");

        server.run("join Mo", "join Nat");
        server.party("Lil", "Mo");
        // Nat is outside the party, so the hit lands and 70 of 100 shows as 0.7; Mo's creative
        // mode swaps which bar is visible without changing that value.
        List<String> printed = server.run("Nat hit Mo 30", "Mo mode creative", "tick 10", "Lil screen", "Mo screen");
        for (String viewer : List.of("Lil", "Mo")) {
            assertPrinted(printed,
                    viewer + " hud #PartyMemberList[1] #PlayerName.Text = Mo",
                    viewer + " hud #PartyMemberList[1] #ColorIndicator.Background = #76FF00",
                    viewer + " hud #PartyMemberList[1] #HealthBar.Value = 0.7",
                    viewer + " hud #PartyMemberList[1] #HealthBar.Visible = false",
                    viewer + " hud #PartyMemberList[1] #HealthBarCreative.Visible = true",
                    viewer + " hud #PartyMemberList[0] #HealthBar.Visible = true");
        }
    }

    @Test
    void hudRowsAreRebuiltWhenAMemberGoesOffline() {
        server.run("join Ola", "join Pia");
        server.party("Ola", "Pia");
        server.run("quit Pia");
        List<String> printed = server.run("tick 10", "Ola screen");
        assertPrinted(printed, "Ola hud #PartyMemberList[0] #PlayerName.Text = Ola");
        // Any row 1 line would mean Pia's row survived, and the whole output becomes the failure
        // message.
        assertFalse(printed.stream().anyMatch(line -> line.startsWith("Ola hud #PartyMemberList[1]")), String.join("\n", printed));
    }
}
