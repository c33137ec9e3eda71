// The start: loads the mod through the stand-in loader, logs a player in and reads console lines:
// "/..." runs a command as that player, "tick N" advances N ticks, anything else is chat. It prints what the player is told.
import java.io.BufferedReader;
import java.io.InputStreamReader;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.Host;

public class ValnolixExample {
    public static void main(String[] args) throws Exception {
        Host.load();
        ServerPlayer player = Host.login("Steve", 4);
        // Cursors into the message list and the sent-packet list, so each pass prints only what
        // was added since the previous input line.
        int told = 0, titles = 0;
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            // A tick count takes 1 to 9 digits, so it always fits in an int. An empty line
            // dispatches nothing but still flushes any pending output.
            if (line.startsWith("/")) Host.command(player, line);
            else if (line.matches("tick +\\d{1,9}")) Host.tick(Integer.parseInt(line.substring(5).trim()));
            else if (!line.isEmpty()) Host.chat(player, line);
            // Each "§" and the character after it are stripped, which drops colour and format
            // codes.
            for (; told < player.messages.size(); told++) System.out.println(player.messages.get(told).getString().replaceAll("§.", ""));
            for (; titles < player.f_8906_.sent.size(); titles++) {
                Packet<?> p = player.f_8906_.sent.get(titles);
                if (p instanceof ClientboundSetTitleTextPacket t) System.out.println("[title] " + t.text().getString().replaceAll("§.", ""));
                if (p instanceof ClientboundSetSubtitleTextPacket t) System.out.println("[subtitle] " + t.text().getString().replaceAll("§.", ""));
            }
        }
    }
}
