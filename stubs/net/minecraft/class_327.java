// Stand-in for Minecraft's TextRenderer (not served here): a tiny built-in font, every character 5x8 pixels
// (the last row below the baseline) and 6 wide with its spacing; characters outside ASCII are drawn as '?'.
package net.minecraft;

public class class_327 {
    /** Width of a character, spacing included. */
    private static final int ADVANCE = 6;
    /** Characters 32 to 126, ten hex digits each: eight rows of five bits, the top row first. */
    private static final String GLYPHS = "00000000002108420080528000000052beafa94023e8e2f880ce44444e6064988ac9a0210000000011108410404104211100055df754000109f2100000000010880001f000000000000080084444420074675cc5c023084213e074426443e0744260c5c011952f8840fc3c10c5c03221e8c5c0fc422210807462e8c5c07462f08980010800108001080010881111041040003e0f800041041111007442220080746f5bc1c07463f8c620f463e8c7c074610845c0f46318c7c0fc21e843e0fc21e842007c2138c5c08c63f8c62071084211c0084210c5c08ca98a4a2084210843e08eeb58c6208e6b38c620746318c5c0f463e8420074631ac9a0"
            + "f463ea4a207c20e087c0f9084210808c6318c5c08c6318a8808c635aee208c544546208c54421080f8444443e072108421c0841041042070842109c022a2000000000000001f4100000000001c17c5e0842d98c7c0001d0845c0085b38c5e0001d1fc1c0323c842100001f18bc3e842d98c62020184211c0080610862e84254c524061084211c000355ac620002d98c620001d18c5c0002d98fa10001b38bc21002d984200001f0707c0423c8424c0002318cda0002318a88000231ad5400022a22a20002318bc3e003e2223e019088210602108421080c1082213000011510000";

    public int method_1727(String s) {
        return s.length() * ADVANCE;
    }

    /** The longest start of {@code s} no wider than {@code max}. */
    public String method_27523(String s, int max) {
        return s.substring(0, Math.max(0, Math.min(s.length(), max / ADVANCE)));
    }

    /** Host side: draws {@code s} at x, y through the context's fill. */
    void draw(class_332 g, String s, int x, int y, int argb) {
        for (int i = 0; i < s.length(); i++) {
            int c = s.charAt(i) >= 32 && s.charAt(i) < 127 ? s.charAt(i) : '?';
            long bits = Long.parseLong(GLYPHS.substring((c - 32) * 10, (c - 31) * 10), 16);
            for (int b = 0; b < 40; b++) {
                if ((bits >> (39 - b) & 1) != 0) g.rect(x + i * ADVANCE + b % 5, y + b / 5, 1, 1, argb);
            }
        }
    }
}
