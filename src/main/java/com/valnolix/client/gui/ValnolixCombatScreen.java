/*
 * Runs a dodge-and-strike minigame against Valnolix inside a screen. Each call of m_86600_ moves a
 * red heart inside a 160 by 160 box using the movement keys, spawns and advances projectiles for
 * the current wave, and takes player HP on contact. When a wave's 200-call timer runs out, the
 * state switches to a FIGHT prompt. Clicking that button in m_6375_ takes one of Valnolix's three
 * points and starts the next, harder wave. The outcome goes to the server as a CombatResultPacket
 * carrying the entity id: a loss from the collision code, or a win from the third successful
 * click. m_88315_ only reads the shared fields to draw them.
 */
package com.valnolix.client.gui;

import com.valnolix.network.CombatResultPacket;
import com.valnolix.network.ValnolixPackets;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;

/**
 * Four methods need the box, and each recomputes the same geometry from the screen size: 160 by
 * 160, centered horizontally and shifted 20 pixels below vertical center. A change to this layout
 * must be made alike in m_7856_, m_86600_, m_6375_ and m_88315_, or clicks, collisions and drawing
 * will disagree.
 */
public class ValnolixCombatScreen extends Screen {
    private static final ResourceLocation VALNOLIX_TEXTURE = new ResourceLocation("valnolix", "textures/entity/valnolix.png");
    
    /**
     * Read only by triggerEndCombat, which passes it unchanged in the CombatResultPacket.
     */
    private final int entityId;
    private final Random random = new Random();
    
    // Game states
    private int playerHp = 20;
    private int valnolixHp = 3;
    /**
     * Only state 0 advances in m_86600_. State 1 waits for a FIGHT click, state 2 waits for any
     * click, and state 3 is set just before the screen is closed.
     */
    private int state = 0; // 0: dodging, 1: prompted to fight, 2: combat failed, 3: combat defeated
    /**
     * Starts at 1 and rises by one per successful FIGHT click. With three Valnolix points, only
     * waves 1, 2 and 3 are played, and wave 3 is the one that uses the aimed-shot branch.
     */
    private int currentWave = 1;
    /**
     * Counted down once per m_86600_ call in state 0, and reset to 200 at each new wave.
     */
    private int waveTimer = 200; // 10 seconds total
    /**
     * Set to 20 on a hit and counted down on each call. While it is above zero no projectile can
     * hit, and m_88315_ uses it to flicker the heart.
     */
    private int invulFrames = 0;
    private int slashAnimTimer = 0;
    /**
     * Makes the reset in m_7856_ run only the first time, so later calls keep hp, wave and state.
     */
    private boolean started = false;
    
    // Player coordinates inside dodge box
    private double hx = 0;
    private double hy = 0;
    
    // Dynamic Projectiles
    private final List<Projectile> projectiles = new ArrayList<>();
    
    /**
     * A square bullet whose center x,y moves by vx,vy per call; size is its full side in pixels
     * and color is an ARGB value.
     */
    private static class Projectile {
        double x, y, vx, vy;
        int size;
        int color;
        
        Projectile(double x, double y, double vx, double vy, int size, int color) {
            this.x = x;
            this.y = y;
            this.vx = vx;
            this.vy = vy;
            this.size = size;
            this.color = color;
        }
        
        void tick() {
            x += vx;
            y += vy;
        }
    }

    public ValnolixCombatScreen(int entityId) {
        super(Component.m_237113_("Valnolix Combat"));
        this.entityId = entityId;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Center the heart
        int boxWidth = 160;
        int boxHeight = 160;
        int left = (this.f_96543_ - boxWidth) / 2;
        int top = (this.f_96544_ - boxHeight) / 2 + 20;
        // The heart is recentered before the started guard, so every call of m_7856_ puts it back
        // in the middle, even mid-fight.
        this.hx = left + boxWidth / 2.0;
        this.hy = top + boxHeight / 2.0;
        
        // Reset, once: a resize calls init again and the fight goes on
        this.projectiles.clear();
        if (this.started) return;
        this.started = true;
        this.playerHp = 20;
        this.valnolixHp = 3;
        this.state = 0;
        this.currentWave = 1;
        this.waveTimer = 200;
        this.invulFrames = 0;
    }

    @Override
    public void m_86600_() {
        super.m_86600_();
        
        if (invulFrames > 0) invulFrames--;
        if (slashAnimTimer > 0) slashAnimTimer--;
        
        if (state == 0) {
            // Dodging state
            waveTimer--;
            // When the timer expires, all projectiles are dropped and the method returns before
            // movement and collision, so nothing can hit the player during the FIGHT prompt.
            if (waveTimer <= 0) {
                // Transition to combat selection
                projectiles.clear();
                state = 1;
                if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
                    this.f_96541_.f_91074_.m_5496_(SoundEvents.f_12211_.m_203334_(), 1.0f, 1.0f);
                }
                return;
            }
            
            // Movement controls based on raw keypress polling
            Minecraft mc = Minecraft.m_91087_();
            long window = mc.m_91268_().m_85439_();
            double dx = 0;
            double dy = 0;
            // Polls the raw key state of the four movement bindings on each call rather than
            // waiting for key events, so holding a key moves the heart 2.2 pixels per call.
            if (InputConstants.m_84830_(window, mc.f_91066_.f_92085_.getKey().m_84873_())) dy -= 2.2; // Up
            if (InputConstants.m_84830_(window, mc.f_91066_.f_92087_.getKey().m_84873_())) dy += 2.2; // Down
            if (InputConstants.m_84830_(window, mc.f_91066_.f_92086_.getKey().m_84873_())) dx -= 2.2; // Left
            if (InputConstants.m_84830_(window, mc.f_91066_.f_92088_.getKey().m_84873_())) dx += 2.2; // Right
            
            // On diagonals each axis is scaled by 0.707: 2.2 becomes about 1.56 per axis, which
            // keeps the total step near 2.2.
            if (dx != 0 && dy != 0) {
                dx *= 0.707;
                dy *= 0.707;
            }
            hx += dx;
            hy += dy;
            
            // Constrain to box
            int boxWidth = 160;
            int boxHeight = 160;
            int left = (this.f_96543_ - boxWidth) / 2;
            int right = left + boxWidth;
            int top = (this.f_96544_ - boxHeight) / 2 + 20;
            int bottom = top + boxHeight;
            
            // Clamps the center 6 pixels inside each wall so the drawn heart, which reaches 4
            // pixels from its center, stays inside the box. With left at 100, the heart's x runs
            // from 106 to 254.
            hx = Math.max(left + 6, Math.min(right - 6, hx));
            hy = Math.max(top + 6, Math.min(bottom - 6, hy));
            
            // Spawning projectiles based on wave level
            spawnWaveProjectiles(left, right, top, bottom);
            
            // Tick active projectiles, collision detection
            for (int i = projectiles.size() - 1; i >= 0; i--) {
                Projectile p = projectiles.get(i);
                p.tick();
                
                // Remove projectiles that have left the area around the box
                if (p.x < left - 20 || p.x > right + 20 || p.y < top - 20 || p.y > bottom + 20) {
                    projectiles.remove(i);
                    continue;
                }
                
                // Collision
                if (invulFrames <= 0) {
                    // Compares squared distances to avoid a square root. An 8 pixel projectile
                    // hits within 4 + 2.5 = 6.5 pixels, so distSq must be under 42.25.
                    double distSq = (p.x - hx) * (p.x - hx) + (p.y - hy) * (p.y - hy);
                    double radius = (p.size / 2.0) + 2.5;
                    if (distSq < radius * radius) {
                        // Each hit costs 4 of the 20 HP, so the fifth hit ends the fight.
                        playerHp -= 4;
                        invulFrames = 20; // one second of invulnerability
                        if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
                            this.f_96541_.f_91074_.m_5496_(SoundEvents.f_12323_, 1.0f, 1.0f);
                        }
                        
                        // Because invulFrames was just set to 20, the remaining projectiles in
                        // this loop skip the collision test. So triggerEndCombat(false) runs only
                        // once, even when several projectiles overlap the heart, and state 2 stops
                        // further updates on later calls.
                        if (playerHp <= 0) {
                            playerHp = 0;
                            state = 2;
                            triggerEndCombat(false);
                        }
                    }
                }
            }
        }
    }
    
    private void spawnWaveProjectiles(int left, int right, int top, int bottom) {
        // Both ranges remove the same 6 pixel margin on each side that the heart uses. Since
        // nextInt(148) gives 0 to 147, spawn positions run from 6 to 153 pixels into the box.
        int widthRange = right - left - 12;
        int heightRange = bottom - top - 12;
        
        if (currentWave == 1) {
            // Rain from top
            if (random.nextInt(12) == 0) {
                double px = left + 6 + random.nextInt(widthRange);
                double py = top - 10;
                double vx = 0;
                double vy = 1.6 + random.nextDouble() * 1.0;
                projectiles.add(new Projectile(px, py, vx, vy, 8, 0xFFFFFFFF));
            }
        } else if (currentWave == 2) {
            // Horizontal dashes
            if (random.nextInt(10) == 0) {
                boolean fromLeft = random.nextBoolean();
                // Starts 10 pixels beyond the chosen side wall and moves toward the opposite side
                // at 2.0 to 2.8 pixels per call.
                double px = fromLeft ? left - 10 : right + 10;
                double py = top + 6 + random.nextInt(heightRange);
                double vx = fromLeft ? 2.0 + random.nextDouble() * 0.8 : -(2.0 + random.nextDouble() * 0.8);
                double vy = 0;
                projectiles.add(new Projectile(px, py, vx, vy, 6, 0xFFFFFFFF));
            }
        } else {
            // Shots from the top aimed at the heart's position at spawn time
            if (random.nextInt(8) == 0) {
                double px = left + 6 + random.nextInt(widthRange);
                double py = top - 10;
                // The direction is fixed at spawn from the heart's current position, so moving
                // after the shot appears dodges it. The vector is normalized and scaled to 2.4
                // pixels per call.
                double dx = hx - px;
                double dy = hy - py;
                double length = Math.sqrt(dx * dx + dy * dy);
                double speed = 2.4;
                // The length check avoids dividing by zero and falls back to a straight downward
                // shot at the same speed.
                double vx = length > 0 ? (dx / length) * speed : 0;
                double vy = length > 0 ? (dy / length) * speed : speed;
                projectiles.add(new Projectile(px, py, vx, vy, 6, 0xFFCC00CC));
            }
        }
    }
    
    /**
     * Called with false from the loss in m_86600_ and with true from the final FIGHT click.
     */
    private void triggerEndCombat(boolean won) {
        ValnolixPackets.sendToServer(new CombatResultPacket(entityId, won));
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only states 1 and 2 consume clicks; in any other state the click goes to the superclass
        // handler.
        if (state == 1) {
            int boxWidth = 160;
            int boxHeight = 160;
            int left = (this.f_96543_ - boxWidth) / 2;
            int bottom = (this.f_96544_ - boxHeight) / 2 + 20 + boxHeight;
            
            // FIGHT button rect
            int btnLeft = left + 20;
            int btnRight = left + boxWidth - 20;
            int btnTop = bottom - 40;
            int btnBottom = bottom - 20;
            
            if (mouseX >= btnLeft && mouseX <= btnRight && mouseY >= btnTop && mouseY <= btnBottom) {
                valnolixHp--;
                slashAnimTimer = 10;
                if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
                    this.f_96541_.f_91074_.m_5496_(SoundEvents.f_12317_, 1.0f, 1.0f);
                    this.f_96541_.f_91074_.m_5496_(SoundEvents.f_12557_, 0.8f, 1.3f);
                }
                
                // Valnolix starts with 3 points, so the third hit wins. Earlier hits advance the
                // wave, restart the 200-call timer and return to dodging.
                if (valnolixHp <= 0) {
                    valnolixHp = 0;
                    state = 3;
                    triggerEndCombat(true);
                    this.m_7379_(); // close screen
                } else {
                    // Next phase
                    currentWave++;
                    state = 0;
                    waveTimer = 200;
                    projectiles.clear();
                }
                return true;
            }
        } else if (state == 2) {
            // Clicking anywhere closes failed combat screen
            this.m_7379_();
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Render dark backdrop
        guiGraphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0xEE08080A);
        
        int boxWidth = 160;
        int boxHeight = 160;
        int left = (this.f_96543_ - boxWidth) / 2;
        int right = left + boxWidth;
        int top = (this.f_96544_ - boxHeight) / 2 + 20;
        int bottom = top + boxHeight;
        
        // Render Valnolix face
        int faceSize = 40;
        int fx = (this.f_96543_ - faceSize) / 2;
        // The face sits 65 pixels above the box top and is 40 pixels tall, so it ends 25 pixels
        // above the box, leaving room for the health points.
        int fy = top - 65;
        
        RenderSystem.enableBlend();
        guiGraphics.m_280246_(1.0F, 1.0F, 1.0F, 1.0F);
        guiGraphics.m_280411_(VALNOLIX_TEXTURE, fx, fy, faceSize, faceSize, 8.0F, 8.0F, 8, 8, 64, 64);
        RenderSystem.disableBlend();
        
        // Render 3 health points under the face
        for (int i = 0; i < 3; i++) {
            // Draws three 10 by 5 bars spaced 13 pixels apart. A bar whose index is below
            // valnolixHp is purple and the rest are gray, so with valnolixHp at 2 the first two
            // are lit.
            int bx = fx + 2 + (i * 13);
            int by = fy + faceSize + 4;
            int color = (i < valnolixHp) ? 0xFF8800AA : 0xFF333333;
            guiGraphics.m_280509_(bx, by, bx + 10, by + 5, color);
        }
        
        // Render name title
        String bossName = "VALNOLIX";
        guiGraphics.m_280056_(this.f_96547_, bossName, (this.f_96543_ - this.f_96547_.m_92895_(bossName)) / 2, fy - 12, 0xFF8800AA, true);
        
        // Draw sword slash animation if active
        if (slashAnimTimer > 0) {
            // A thin white bar across the middle of the face, shown for the 10 calls after a
            // successful FIGHT click.
            guiGraphics.m_280509_(fx - 5, fy + faceSize / 2 - 2, fx + faceSize + 5, fy + faceSize / 2 + 2, 0xFFFFFFFF);
        }
        
        // Draw borders around dodging square
        guiGraphics.m_280509_(left - 3, top - 3, right + 3, top, 0xFFFFFFFF); // top border
        guiGraphics.m_280509_(left - 3, bottom, right + 3, bottom + 3, 0xFFFFFFFF); // bottom border
        guiGraphics.m_280509_(left - 3, top, left, bottom, 0xFFFFFFFF); // left border
        guiGraphics.m_280509_(right, top, right + 3, bottom, 0xFFFFFFFF); // right border
        
        // Background of dodging square
        guiGraphics.m_280509_(left, top, right, bottom, 0xFF000000);
        
        // Draw projectiles
        if (state == 0) {
            for (Projectile p : projectiles) {
                // Each projectile is drawn as a square of side size around its truncated center.
                // For size 6 at x 50.7, it spans 47 to 53.
                guiGraphics.m_280509_(
                    (int) p.x - p.size / 2, (int) p.y - p.size / 2,
                    (int) p.x + p.size / 2, (int) p.y + p.size / 2,
                    p.color
                );
            }
        }
        
        // Draw player soul heart
        if (state == 0 || state == 1) {
            boolean showHeart = true;
            // During invulnerability the heart is hidden whenever invulFrames / 2 is even, so it
            // alternates two steps hidden and two shown. For example, 20 hides, 19 and 18 show,
            // and 17 and 16 hide.
            if (invulFrames > 0 && (invulFrames / 2) % 2 == 0) {
                showHeart = false; // flicker effect during invulnerability
            }
            
            if (showHeart) {
                // Heart 6x6 pixel
                guiGraphics.m_280509_(
                    (int) hx - 3, (int) hy - 3,
                    (int) hx + 3, (int) hy + 3,
                    0xFFFF0000
                );
                // Add visual curve points to make it look like a heart
                guiGraphics.m_280509_((int) hx - 2, (int) hy - 4, (int) hx, (int) hy - 3, 0xFFFF0000);
                guiGraphics.m_280509_((int) hx + 1, (int) hy - 4, (int) hx + 3, (int) hy - 3, 0xFFFF0000);
                guiGraphics.m_280509_((int) hx - 1, (int) hy + 3, (int) hx + 1, (int) hy + 4, 0xFFFF0000);
            }
        }
        
        // Render HP Bar at the bottom
        int barLeft = left + 10;
        int barTop = bottom + 6;
        int barWidth = 140;
        int barHeight = 6;
        guiGraphics.m_280509_(barLeft, barTop, barLeft + barWidth, barTop + barHeight, 0xFF333333);
        // Integer scaling of 20 HP onto 140 pixels: 16 HP gives 112 pixels, and 0 HP gives an
        // empty bar.
        int fillWidth = (playerHp * barWidth) / 20;
        guiGraphics.m_280509_(barLeft, barTop, barLeft + fillWidth, barTop + barHeight, 0xFF00FF00);
        String hpText = "HP: " + playerHp + "/20";
        guiGraphics.m_280056_(this.f_96547_, hpText, barLeft, barTop + 10, 0xFF00FF00, true);
        
        // Render FIGHT button if prompted
        if (state == 1) {
            int btnLeft = left + 20;
            int btnRight = left + boxWidth - 20;
            int btnTop = bottom - 40;
            int btnBottom = bottom - 20;
            
            // Uses the same inclusive bounds as the click test in m_6375_, so the highlight
            // matches what a click will hit.
            boolean hovered = mouseX >= btnLeft && mouseX <= btnRight && mouseY >= btnTop && mouseY <= btnBottom;
            int btnColor = hovered ? 0xFFFFEE00 : 0xFFDD9900; // brighter when hovered
            guiGraphics.m_280509_(btnLeft, btnTop, btnRight, btnBottom, btnColor);
            
            String btnText = "FIGHT";
            guiGraphics.m_280056_(this.f_96547_, btnText, btnLeft + ( (btnRight - btnLeft) - this.f_96547_.m_92895_(btnText) ) / 2, btnTop + 6, 0xFF000000, false);
            
            // Instruction prompt inside the box
            String hint = "Click FIGHT to counter attack!";
            // The hint is placed at the box's vertical middle.
            guiGraphics.m_280056_(this.f_96547_, hint, (this.f_96543_ - this.f_96547_.m_92895_(hint)) / 2, top + boxHeight / 2 - 4, 0xFFFFEE00, true);
        } else if (state == 2) {
            // Combat Fail
            String failTitle = "COMBAT FAILED";
            String failSubtitle = "The nightmare was too strong... Click anywhere to exit.";
            guiGraphics.m_280056_(this.f_96547_, failTitle, (this.f_96543_ - this.f_96547_.m_92895_(failTitle)) / 2, top + boxHeight / 2 - 10, 0xFFCC0000, true);
            guiGraphics.m_280056_(this.f_96547_, failSubtitle, (this.f_96543_ - this.f_96547_.m_92895_(failSubtitle)) / 2, top + boxHeight / 2 + 10, 0xFF888888, true);
        }
        
        // The superclass is called last, so anything it draws goes over this screen's own drawing.
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_6913_() {
        return false; // Does not pause the game
    }
}
