package app.screens;

import app.assets.Assets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class GameScreen2 extends GameScreen implements ActionListener, ShopListener {
    private static BitMask allBits = new BitMask(true, true, true, true);
    private FailDialog failDialog;
    private a1.c_2<FailDialog> failWrapper;
    private PauseOverlay pauseOverlay;
    private a1.c_2<PauseOverlay> pauseWrapper;
    private q0.b_2 bodyFont;
    private q0.b_2 boldFont;
    private BoardState level;
    private q0.b_2 scoreFont;
    private BoardState levelBackup;
    private q0.b_2 labelFont;
    private q0.b_2 counterFont;
    private a1.f_2 scoreLabel;
    private int levelIndex;
    private int score;
    private a1.a_2 menuButton;
    private a1.f_2 levelLabel;
    private a1.a_2 bombButton;
    private float levelLabelY;
    private a1.a_2 areaButton;
    private a1.f_2 statusLabel;
    private a1.a_2 undoButton;
    private a1.f_2 bonusLabel;
    private a1.a_2 helpButton;
    private boolean pairModeActive;
    private a1.f_2 movesLabel;
    private boolean areaModeActive;
    private a1.f_2 starsLabel;
    private a1.a_2.b_2 menuButtonStyle;
    private float buttonSize;
    private float bottomMargin;
    private float buttonRowY;

    // The two cells the user has tapped so far (null if not yet selected)
    private ToggleButton firstSelected;
    private ToggleButton secondSelected;

    private Point[] cellPositions;
    private q0.f_2 bombEmitter;
    private RewardDialog splashPanel;
    protected q0.f_2 leafEmitter;
    private a1.c_2<RewardDialog> splashWrapper;
    private q0.f_2 confettiEmitter1;
    private q0.f_2 confettiEmitter2;
    private q0.f_2 confettiEmitter3;
    private ShopScreen shopScreen;
    private q0.f_2 confettiEmitter4;
    private a1.c_2<ShopScreen> shopWrapper;
    private c1.l0_2.a_2 burstTimer1;
    private c1.l0_2.a_2 burstTimer2;
    private c1.l0_2.a_2 burstTimer3;
    private c1.l0_2.a_2 burstTimer4;
    private LevelScreen levelScreen;
    private a1.c_2<LevelScreen> levelWrapper;
    private ExitConfirmDialog rewardDialog;
    private a1.c_2<ExitConfirmDialog> rewardWrapper;
    private List<Integer> targetIndices = new ArrayList<>();
    private List<Integer> targetIndicesBackup = new ArrayList<>();
    private List<ToggleButton> pendingCells = new ArrayList<>();
    private List<ToggleButton> cells = new ArrayList<>();
    private Stack<LevelPage> undoStack = new Stack<>();
    private c1.a_2<q0.f_2.a_2> bombEffects = new c1.a_2<>();
    protected c1.a_2<q0.f_2.a_2> leafEffects = new c1.a_2<>();
    private c1.a_2<q0.f_2.a_2> burstEffects = new c1.a_2<>();
    /**
     * Field initializers run after super(...) returns, so width here is the value set by the
     * superclass constructor. The four bursts start at x = scale × width / 4; with width 800 that
     * is 200, 400, 600 and 800.
     */
    private final float burstRadius = width / 4.0F;
    private float burstScale1 = 1.0F;
    private float burstScale2 = 2.0F;
    private float burstScale3 = 3.0F;
    private float burstScale4 = 4.0F;
    private final float quarterScale;
    private final float halfScale;
    private final float threeQuarterScale;
    private final float threeScale;
    private TextureActor[] pieces1;
    private TextureActor[] pieces2;
    private TextureActor[] pieces3;
    private int targetScore;
    private IndexedTextureActor[] cornerMarkers;
    private boolean pieceLock;
    private String statusMessage;
    private boolean pieceFlag;
    private List<ToggleButton> matchedCells;
    private List<ToggleButton> movingCells;

    // Alternates so consecutive pulses flip direction
    boolean pulseFlip;
    float pulseDuration;

    private final AnimationFrameSource levelLoader;
    private final LayoutMetrics layout;
    private final Assets assets;
    private q0.l_2 backgroundTexture;
    private float aspectRatio;
    private float inverseAspect;
    private boolean landscape;
    private final float burstCellRadius;

    public GameScreen2(ShapeQuestGame game, LayoutMetrics layout, AnimationFrameSource levelLoader, Assets assets) {
        super(game, layout, assets);
        this.layout = layout;
        this.assets = assets;
        quarterScale = 0.25F;
        halfScale = 0.5F;
        threeQuarterScale = 0.75F;
        threeScale = 3.0F;
        pieces1 = new TextureActor[15];
        pieces2 = new TextureActor[15];
        pieces3 = new TextureActor[15];
        targetScore = 0;
        cornerMarkers = new IndexedTextureActor[6];
        pieceLock = false;
        statusMessage = "";
        pieceFlag = false;
        matchedCells = new ArrayList<>();
        movingCells = new ArrayList<>();
        pulseFlip = true;
        pulseDuration = 0.15F;
        this.levelLoader = levelLoader;
        game.addListener(this);
        backgroundTexture = assets.getBackground();
        float textureWidth = backgroundTexture.c();
        aspectRatio = backgroundTexture.b() / textureWidth;
        inverseAspect = 1.0F / aspectRatio;
        landscape = true;
        // landscape is false when the screen is relatively taller than aspectRatio. o() then sizes
        // the background from height instead of width.
        if (height / width > aspectRatio) {
            landscape = false;
        }
        // The order of these calls matters. initCells needs cellPositions, initHud needs the fonts
        // plus menuButton and bottomMargin from initHudButtons, and the dialogs need bodyFont.
        initCellPositions();
        loadFonts();
        initHudButtons();
        initCells();
        initTouchListener();
        initCornerMarkers();
        initBombEmitter();
        // This is the y passed to every burst: the layout height plus one cell, e.g. 1600 + 100 =
        // 1700.
        burstCellRadius = layout.getHeight() + layout.getCellSize();
        initConfetti();
        initBurstTimers();
        initLeafEmitter();
        initHud();
        initLevelScreen();
        initRewardDialog();
        initSplash();
        initFailDialog();
        initPauseOverlay();
        initShopScreen();
        initPieces();
    }

    private void initRewardDialog() {
        a1.o_2.d_2 panelStyle = new a1.o_2.d_2();
        panelStyle.b = bodyFont;
        panelStyle.c = p0.b_2.l;
        (rewardDialog = new ExitConfirmDialog(panelStyle, this, layout, game, assets, bodyFont)).q1(false);
        rewardDialog.c0(0.0F, 0.0F, width, height);
        (rewardWrapper = new a1.c_2<>(rewardDialog)).l0(width, height);
        rewardWrapper.i0(0.0F, 0.0F);
        rewardWrapper.N0(true);
        rewardWrapper.k0(0.0F, 0.0F);
        X(rewardWrapper);
    }

    private void clearSelection() {
        if (firstSelected != null) {
            firstSelected.setSelected(false);
            firstSelected = null;
        }
        if (secondSelected != null) {
            secondSelected.setSelected(false);
            secondSelected = null;
        }
    }

    private void initSplash() {
        a1.o_2.d_2 panelStyle = new a1.o_2.d_2();
        panelStyle.b = assets.getFont("OpenSans-Medium.ttf", (int) (layout.getCellSize() * 0.5F));
        panelStyle.c = assets.getColorC();
        (splashPanel = new RewardDialog(panelStyle, layout, game, this, assets)).q1(false);
        splashPanel.c0(0.0F, 0.0F, layout.getWidth(), layout.getHeight());
        (splashWrapper = new a1.c_2<>(splashPanel)).l0(layout.getWidth(), layout.getHeight());
        splashWrapper.i0(0.0F, 0.0F);
        splashWrapper.N0(true);
        splashWrapper.k0(0.0F, 0.0F);
        X(splashWrapper);
    }

    private void initHud() {
        a1.f_2.a_2 scoreStyle = new a1.f_2.a_2();
        scoreStyle.a = scoreFont;
        String scoreText = String.valueOf(score);
        (scoreLabel = new a1.f_2(scoreText, scoreStyle)).d0(assets.getColorA());
        float[] scoreSize = assets.measureText(scoreText, scoreFont);
        float scoreX = (width - scoreSize[0]) * 0.5F;
        float scoreY = layout.getHeight() - bottomMargin - layout.getCellSize() * 0.2F;
        scoreLabel.i0(scoreX, scoreY);
        X(scoreLabel);

        a1.f_2.a_2 levelLabelStyle = new a1.f_2.a_2();
        levelLabelStyle.a = boldFont;
        String levelString = String.valueOf(game.getProgress().getTotalScore());
        (levelLabel = new a1.f_2(levelString, levelLabelStyle)).d0(new p0.b_2(0xB6691CFF));
        X(levelLabel);

        a1.f_2.a_2 statusLabelStyle = new a1.f_2.a_2();
        statusLabelStyle.a = labelFont;
        String statusLabelString = "Level " + (game.getProgress().getLevel() + 1);
        (statusLabel = new a1.f_2(statusLabelString, statusLabelStyle)).d0(new p0.b_2(0xB6691CFF));
        X(statusLabel);

        float iconSize = layout.getCellSize() * 0.6F;
        y0.b_2 targetIcon = new FittedImage(assets.getTargetScore(), iconSize, iconSize);
        targetIcon.c0(layout.getCellSize() * 0.2F, menuButton.O() - 1.2F * iconSize, iconSize, iconSize);
        X(targetIcon);

        a1.f_2.a_2 countLabelStyle = new a1.f_2.a_2();
        countLabelStyle.a = counterFont;
        String countString = " " + targetScore;
        (countLabel = new a1.f_2(countString, countLabelStyle)).d0(new p0.b_2(0xB6691CFF));
        float[] countSize = assets.measureText(countString, counterFont);
        float countX = targetIcon.M() + iconSize;
        float iconY = targetIcon.O();
        float countHeight = countSize[1];
        countLabel.i0(countX, iconY + (iconSize - countHeight) * 0.5F - countHeight * 0.8F);
        X(countLabel);
        layoutTopLabels();
    }

    private a1.f_2 countLabel;

    private void initLevelScreen() {
        a1.o_2.d_2 panelStyle = new a1.o_2.d_2();
        panelStyle.b = bodyFont;
        panelStyle.c = p0.b_2.l;
        (levelScreen = new LevelScreen(panelStyle, layout, game, this, assets)).q1(false);
        levelScreen.c0(0.0F, 0.0F, width, height);
        (levelWrapper = new a1.c_2<>(levelScreen)).l0(width, height);
        levelWrapper.i0(0.0F, 0.0F);
        levelWrapper.N0(true);
        levelWrapper.k0(0.0F, 0.0F);
        X(levelWrapper);
    }

    private void prepareFlip(ToggleButton cell, int axis) {
        cell.g0(cell.L() * 0.5F, cell.L() * 0.5F);
        if (axis == 1) {
            cell.H0(1);
        } else {
            cell.H0(2);
        }
    }

    private void initBurstTimers() {
        burstTimer1 = new c1.l0_2.a_2() {
            @Override
            public void run() {
                spawnBurstEffect(1, burstScale1 * burstRadius, burstCellRadius);
            }
        };
        burstTimer2 = new c1.l0_2.a_2() {
            @Override
            public void run() {
                spawnBurstEffect(2, burstScale2 * burstRadius, burstCellRadius);
            }
        };
        burstTimer3 = new c1.l0_2.a_2() {
            @Override
            public void run() {
                spawnBurstEffect(3, burstScale3 * burstRadius, burstCellRadius);
            }
        };
        burstTimer4 = new c1.l0_2.a_2() {
            @Override
            public void run() {
                spawnBurstEffect(4, burstScale4 * burstRadius, burstCellRadius);
            }
        };
    }

    /**
     * Unlike addScore, this does not re-centre the label.
     */
    private void setScoreText(int value) {
        score = value;
        scoreLabel.G0(String.valueOf(value));
    }

    private void initCornerMarkers() {
        for (int index = 0; index < 6; index++) {
            IndexedTextureActor marker = new IndexedTextureActor(index, assets.getZone(),
                    layout.getCellSize() * 3.0F, layout.getCellSize() * 3.0F);
            // Markers are three cells square, one 3x3 block, and start parked at (-height,
            // -height) until the area button shows them.
            marker.c0(-height, -height, layout.getCellSize() * 3.0F, layout.getCellSize() * 3.0F);
            X(marker);
            cornerMarkers[index] = marker;
        }
    }

    // After failed attempts the target score moves halfway towards the last score
    private void updateTargetScore() {
        int currentTarget = game.getProgress().getTargetScore();
        int lastScore = game.getProgress().getLastScore();
        // This branch only runs on a retry. setupLevelProgress resets attempts to zero for a new
        // level, so a fresh level takes the target from progress unchanged.
        if (game.getProgress().getAttempts() > 0) {
            // This always lowers the target by half the gap to the last score, whichever side of
            // the target that score lies, using integer division. Target 100 with last score 60 or
            // 140 both give 100 - 40 / 2 = 80. Target 10 with last score 40 gives 10 - 15 = -5,
            // which is raised to 0 below.
            int adjusted = currentTarget - Math.abs(currentTarget - lastScore) / 2;
            if (adjusted < 0) {
                adjusted = 0;
            }
            game.getProgress().setTargetScore(adjusted);
            level.setTargetScore(adjusted);
            game.saveProgress();
        } else {
            level.setTargetScore(currentTarget);
        }
    }

    private void scheduleCellAnimation(final ToggleButton cell, float delay) {
        c1.l0_2.c(new c1.l0_2.a_2() {
            @Override
            public void run() {
                // When hidden is set by the time this runs, the cell is not animated.
                if (!visible) {
                    cell.B0();
                    cell.k(z0.a_2.q(1.0F, 1.0F, 0.5F));
                } else {
                    a();
                }
            }
        }, delay);
    }

    private z0.l_2 createStatusAction() {
        return z0.a_2.p(new Runnable() {
            @Override
            public void run() {
                pieceLock = checkLevelComplete();
            }
        });
    }

    private void initConfetti() {
        List<Integer> particles = new ArrayList<>();
        particles.add(1);
        particles.add(2);
        particles.add(3);
        particles.add(4);
        // The shuffle gives the four burst timers the confetti variants in random order, with each
        // of 1-4 used exactly once.
        Collections.shuffle(particles);
        q0.e_2 effect1 = createConfettiEmitter(particles.get(0));
        q0.e_2 effect2 = createConfettiEmitter(particles.get(1));
        q0.e_2 effect3 = createConfettiEmitter(particles.get(2));
        q0.e_2 effect4 = createConfettiEmitter(particles.get(3));
        float scale = layout.getCellSize() * 0.01F;
        effect1.K(scale);
        effect2.K(scale);
        effect3.K(scale);
        effect4.K(scale);
        confettiEmitter1 = new q0.f_2(effect1, 1, 2);
        confettiEmitter2 = new q0.f_2(effect2, 1, 2);
        confettiEmitter3 = new q0.f_2(effect3, 1, 2);
        confettiEmitter4 = new q0.f_2(effect4, 1, 2);
    }

    // True when the level is lost: no merge possible and target score not reached
    private boolean checkLevelComplete() {
        movingCells.clear();
        matchedCells.clear();
        for (ToggleButton cell : cells) {
            if (!cell.getMask().isEmpty() && cell.getState().isTarget()) {
                movingCells.add(cell);
            }
            if (cell.M() > 0.0F) {
                matchedCells.add(cell);
            }
        }
        if (matchedCells.size() == 2 && !collectCells(matchedCells.get(0), matchedCells.get(1)).isEmpty()) {
            return true;
        }
        if (movingCells.size() >= 2) {
            return false;
        }
        if (movingCells.isEmpty() && score < targetScore) {
            statusMessage = "Score is less than target score.";
            return true;
        }
        return false;
    }

    private void initCellPositions() {
        cellPositions = new Point[54];
        float rowY = layout.getBottom() + layout.getPadding();
        float startX = layout.getLeft() + layout.getPadding();
        float cellX = startX;
        // Positions run row by row. A new row starts whenever index is a multiple of
        // layout.getColumns(), and each row is one cell plus gap further along y than the last.
        // The rest of the class splits positions with % 6 and / 6, so the two only agree when
        // getColumns() returns 6, giving 9 rows; position 14 is then row 2, column 2.
        for (int index = 0; index < 54; index++) {
            if (index % layout.getColumns() == 0) {
                if (index != 0) {
                    rowY = rowY + layout.getCellSize() + layout.getGap();
                }
                cellX = startX;
            } else {
                cellX = cellX + layout.getCellSize() + layout.getGap();
            }
            cellPositions[index] = new Point(cellX, rowY);
        }
    }

    private int countMatching(ToggleButton[] group, int value) {
        int count = 0;
        // Null slots, from block positions with no cell, are skipped.
        for (ToggleButton cell : group) {
            if (cell != null && cell.getMask().getValue() == value) {
                count++;
            }
        }
        return count;
    }

    private TextureActor findFreePiece(int value) {
        // value must be at least 1, and slot is value - 1, so value 3 uses index 2 of each pool.
        // This returns null when that slot is in use in all three pools.
        int slot = value - 1;
        TextureActor first = pieces1[slot];
        if (!first.isInUse()) {
            return first;
        }
        TextureActor second = pieces2[slot];
        if (!second.isInUse()) {
            return second;
        }
        TextureActor third = pieces3[slot];
        if (!third.isInUse()) {
            return third;
        }
        return null;
    }

    // Each corner marker covers a 3x3 block of board positions
    private ToggleButton[] getCornerCells(IndexedTextureActor corner) {
        int cornerIndex = corner.getIndex();
        ToggleButton[] group = new ToggleButton[9];
        // Block k starts at position 0, 3, 18, 21, 36 or 39 and spans three rows of six: block 0
        // is positions 0-2, 6-8 and 12-14. The six blocks tile all 54 positions. Slots 0-2 hold
        // the block's lowest positions and slots 6-8 its highest. The else branch serves index 5
        // and any other value.
        if (cornerIndex == 0) {
            group[0] = findCellAt(0);
            group[1] = findCellAt(1);
            group[2] = findCellAt(2);
            group[3] = findCellAt(6);
            group[4] = findCellAt(7);
            group[5] = findCellAt(8);
            group[6] = findCellAt(12);
            group[7] = findCellAt(13);
            group[8] = findCellAt(14);
        } else if (cornerIndex == 1) {
            group[0] = findCellAt(3);
            group[1] = findCellAt(4);
            group[2] = findCellAt(5);
            group[3] = findCellAt(9);
            group[4] = findCellAt(10);
            group[5] = findCellAt(11);
            group[6] = findCellAt(15);
            group[7] = findCellAt(16);
            group[8] = findCellAt(17);
        } else if (cornerIndex == 2) {
            group[0] = findCellAt(18);
            group[1] = findCellAt(19);
            group[2] = findCellAt(20);
            group[3] = findCellAt(24);
            group[4] = findCellAt(25);
            group[5] = findCellAt(26);
            group[6] = findCellAt(30);
            group[7] = findCellAt(31);
            group[8] = findCellAt(32);
        } else if (cornerIndex == 3) {
            group[0] = findCellAt(21);
            group[1] = findCellAt(22);
            group[2] = findCellAt(23);
            group[3] = findCellAt(27);
            group[4] = findCellAt(28);
            group[5] = findCellAt(29);
            group[6] = findCellAt(33);
            group[7] = findCellAt(34);
            group[8] = findCellAt(35);
        } else if (cornerIndex == 4) {
            group[0] = findCellAt(36);
            group[1] = findCellAt(37);
            group[2] = findCellAt(38);
            group[3] = findCellAt(42);
            group[4] = findCellAt(43);
            group[5] = findCellAt(44);
            group[6] = findCellAt(48);
            group[7] = findCellAt(49);
            group[8] = findCellAt(50);
        } else {
            group[0] = findCellAt(39);
            group[1] = findCellAt(40);
            group[2] = findCellAt(41);
            group[3] = findCellAt(45);
            group[4] = findCellAt(46);
            group[5] = findCellAt(47);
            group[6] = findCellAt(51);
            group[7] = findCellAt(52);
            group[8] = findCellAt(53);
        }
        return group;
    }

    private void animatePiece(TextureActor piece) {
        piece.k(createPieceTween(piece));
    }

    private z0.l_2 collectCellsAction(final ToggleButton[] group) {
        return z0.a_2.p(new Runnable() {
            @Override
            public void run() {
                for (int j = 0; j < 9; j++) {
                    ToggleButton removed = group[j];
                    if (removed != null) {
                        spawnBombEffect(removed.M() + removed.L() * 0.5F, removed.O() + removed.L() * 0.5F);
                        removed.getState().setTarget(false);
                        removed.getState().getMask().clear();
                        removed.q0(-width);
                        int removedPosition = removed.getPosition();
                        removed.setPosition(-1);
                        // Entries 6 to 8 come from the block's highest row. Shifting once from
                        // each of them drops everything above that column by 18 positions, three
                        // rows, which fills the whole emptied slice. A column whose highest cell
                        // was already absent gets no shift.
                        if (j == 6 || j == 7 || j == 8) {
                            shiftColumnByThree(removedPosition);
                        }
                    }
                }
            }
        });
    }

    private ToggleButton findCellAt(int position) {
        // This is a linear search over all cells and returns null when nothing holds the position.
        for (ToggleButton cell : cells) {
            if (cell.getPosition() == position) {
                return cell;
            }
        }
        return null;
    }

    private ToggleButton findCellById(int id) {
        for (ToggleButton cell : cells) {
            if (cell.getId() == id) {
                return cell;
            }
        }
        return null;
    }

    private Point cornerPosition(int position) {
        ToggleButton cell = findCellAt(position);
        if (cell != null) {
            return new Point(cell.M(), cell.O());
        }
        return new Point(-height, -height);
    }

    private void showCornerMarkers() {
        // Each marker sits on the cell at its block's first position. If no cell is there, the
        // marker is parked at (-height, -height).
        Point first = cornerPosition(0);
        cornerMarkers[0].i0(first.getX(), first.getY());
        Point second = cornerPosition(3);
        cornerMarkers[1].i0(second.getX(), second.getY());
        Point third = cornerPosition(18);
        cornerMarkers[2].i0(third.getX(), third.getY());
        Point fourth = cornerPosition(21);
        cornerMarkers[3].i0(fourth.getX(), fourth.getY());
        Point fifth = cornerPosition(36);
        cornerMarkers[4].i0(fifth.getX(), fifth.getY());
        Point sixth = cornerPosition(39);
        cornerMarkers[5].i0(sixth.getX(), sixth.getY());
    }

    private z0.l_2 moveCornerMarkers() {
        return z0.a_2.p(new Runnable() {
            @Override
            public void run() {
                for (IndexedTextureActor marker : cornerMarkers) {
                    marker.i0(-height, -height);
                }
            }
        });
    }

    private void refreshCellsAfterLoad() {
        for (ToggleButton cell : cells) {
            cell.o();
            prepareFlip(cell, GameScreen.randomInRange(1, 2));
            if (cell.B0() == 1) {
                cell.k0(0.0F, 1.0F);
            } else {
                cell.k0(1.0F, 0.0F);
            }
            cell.o0(true);
            scheduleCellAnimation(cell, 0.5F);
        }
    }

    private z0.n_2 buildMoveAnimation(Point pos, float duration) {
        z0.n_2 sequence = new z0.n_2();
        sequence.i(z0.a_2.b(z0.a_2.k(pos.getX(), pos.getY(), duration)));
        sequence.i(z0.a_2.e(duration));
        return sequence;
    }

    private z0.l_2 checkStatusAction() {
        return z0.a_2.p(new Runnable() {
            @Override
            public void run() {
                checkState();
            }
        });
    }

    /**
     * canAdvanceLevel returns false while pieceLock is set, so at most one branch applies. With
     * neither flag set, play continues.
     */
    private void checkState() {
        System.out.println("------------------------------- STATUS CHECK WORKS: " + pieceLock + "   " + pieceFlag);
        if (pieceLock) {
            showFailDialog();
            game.playSound(assets.getFailSound());
        } else {
            if (!pieceFlag) {
                return;
            }
            clearBoard();
            scheduleLevelComplete(2);
            game.playSound(assets.getSuccessSound());
        }
    }

    private z0.l_2 hidePieceAction(final TextureActor piece) {
        return z0.a_2.p(new Runnable() {
            @Override
            public void run() {
                piece.setInUse(false);
            }
        });
    }

    private z0.l_2 checkWinAction() {
        return z0.a_2.p(new Runnable() {
            @Override
            public void run() {
                pieceFlag = canAdvanceLevel();
            }
        });
    }

    private void handleCellTap(ToggleButton cell) {
        // In bomb mode a tap removes the cell outright and scores its value; otherwise taps build
        // a two-cell selection.
        if (cell.getState().isBombMode()) {
            pairModeActive = false;
            addScore(cell.getMask().getValue());
            removeCellFromBoard(cell);
            int bombs = game.getProgress().getBombs();
            // Using a bomb never drives the count below zero: 1 and 0 both become 0.
            int remaining = bombs > 1 ? bombs - 1 : 0;
            game.getProgress().setBombs(remaining);
            game.saveProgress();
            updateCountLabel();
        } else {
            System.out.println("-------------------------------- 1");
            if (cell.isSelected()) {
                cell.setSelected(false);
                if (firstSelected == cell) {
                    firstSelected = null;
                } else if (secondSelected == cell) {
                    secondSelected = null;
                }
            } else if (!cell.getState().isLocked()) {
                System.out.println("-------------------------------- 2");
                cell.setSelected(true);
                if (firstSelected == null) {
                    System.out.println("-------------------------------- 7777");
                    firstSelected = cell;
                } else if (secondSelected == null && cell != firstSelected) {
                    System.out.println("-------------------------------- 8888");
                    secondSelected = cell;
                }
            }
            System.out.println("-------------------------------- 6");
            // Resolve only when both first and second slots are occupied.
            if (firstSelected != null && secondSelected != null) {
                System.out.println("-------------------------------- 3");
                List<ToggleButton> blocking = findBlockingCells(firstSelected.getPosition(), secondSelected.getPosition());
                if (blocking.isEmpty()) {
                    System.out.println("-------------------------------- 4");
                    resolveSelection();
                    System.out.println("control point");
                } else {
                    System.out.println("-------------------------------- 5");
                    // Every blocker blinks, and the error sound plays once per blocker. The
                    // selection is then dropped, so the next tap starts a new pair.
                    for (ToggleButton blocker : blocking) {
                        blocker.blink();
                        game.playSound(assets.getErrorSound());
                    }
                    clearSelection();
                }
            }
        }
    }

    /**
     * This succeeds only when no target cell holds bits and score reaches targetScore. Each true
     * result adds the board score to the saved total, may raise the best score, and saves.
     */
    private boolean canAdvanceLevel() {
        if (!pieceLock && allCellsMatched()) {
            int totalScore = game.getProgress().getTotalScore();
            int current = score;
            int newTotal = totalScore + current;
            if (current >= targetScore) {
                game.getProgress().setTotalScore(newTotal);
                int bestScore = game.getProgress().getBestScore();
                if (score > bestScore) {
                    game.getProgress().setBestScore(score);
                }
                game.saveProgress();
                return true;
            }
        }
        return false;
    }

    private void handleCornerTap(IndexedTextureActor corner) {
        areaModeActive = false;
        assets.getEraseSound().A();
        ToggleButton[] group = getCornerCells(corner);
        int[] counts = new int[9];
        // counts[k] holds how many cells in the block have value k + 1. Null slots in the group
        // are skipped by countMatching.
        for (int k = 0; k < 9; k++) {
            counts[k] = countMatching(group, k + 1);
        }
        // Every pair of equal values scores its value
        int bonus = 0;
        for (int k = 0; k < 9; k++) {
            // Each pair of equal values pays that value, and odd leftovers score nothing. A block
            // holding 3, 3, 3, 5, 5 and four other values scores 3 for one pair of 3s plus 5 for
            // the 5s, 8 in all. Only values 1 to 9 are counted.
            bonus += (int) Math.floor(counts[k] / 2) * (k + 1);
        }
        addScore(bonus);
        int moves = game.getProgress().getMoves();
        // Spending a move never goes below zero: a count of 1 and a count of 0 both become 0.
        int remaining = moves > 1 ? moves - 1 : 0;
        game.getProgress().setMoves(remaining);
        game.saveProgress();
        updateMovesLabel();
        // The markers go first, then 0.25 later the block is cleared. The 0.75 wait matches the
        // three-row drop in shiftColumnByThree, so the checks see the settled board.
        // createStatusAction must come before checkWinAction, since canAdvanceLevel refuses while
        // pieceLock is set.
        z0.h_2 sequence = new z0.n_2();
        sequence.i(z0.a_2.b(moveCornerMarkers()));
        sequence.i(z0.a_2.e(0.25F));
        sequence.i(z0.a_2.b(collectCellsAction(group)));
        sequence.i(z0.a_2.e(0.75F));
        sequence.i(createStatusAction());
        sequence.i(checkWinAction());
        sequence.i(checkStatusAction());
        W(sequence);
    }

    private void restoreProgress() {
        // The caller must check that the stack is not empty. A stored position of -1 parks the
        // cell at (-height, -height). Drawables are reset only for non-empty masks, and the score
        // label is not re-centred.
        LevelPage previous = undoStack.pop();
        int restoredScore = previous.getScore();
        List<LevelEntry> items = previous.getCells();
        for (int index = 0; index < 54; index++) {
            LevelEntry data = items.get(index);
            ToggleButton cell = findCellById(data.getId());
            BitMask savedMask = data.getMask().clone();
            cell.setPosition(data.getPosition());
            if (data.getPosition() != -1) {
                cell.i0(cellPositions[data.getPosition()].getX(), cellPositions[data.getPosition()].getY());
            } else {
                cell.i0(-height, -height);
            }
            cell.setMask(savedMask);
            cell.setSelected(false);
            cell.getState().setTarget(data.isTarget());
            cell.getState().setLocked(data.isLocked());
            if (!savedMask.isEmpty()) {
                cell.setDrawables(assets.getMaskDrawable(savedMask), assets.getMaskCheckedDrawable(savedMask));
            }
        }
        setScoreText(restoredScore);
    }

    private void drawEffects(q0.a_2 batch, float delta) {
        if (bombEffects.f == 0) {
            clearBombEffects();
        }
        for (int index = bombEffects.f - 1; index >= 0; index--) {
            q0.f_2.a_2 effect = bombEffects.get(index);
            effect.e(batch, delta);
            if (effect.i()) {
                effect.R();
                bombEffects.w(index);
            }
        }
        for (int index = burstEffects.f - 1; index >= 0; index--) {
            q0.f_2.a_2 effect = burstEffects.get(index);
            effect.e(batch, delta);
            if (effect.i()) {
                effect.R();
                burstEffects.w(index);
            }
        }
        if (leafEffects.f == 0) {
            clearLeafEffects();
        }
        for (int index = leafEffects.f - 1; index >= 0; index--) {
            q0.f_2.a_2 effect = leafEffects.get(index);
            effect.e(batch, delta);
            if (effect.i()) {
                effect.R();
                leafEffects.w(index);
            }
        }
    }

    private void updateMovesLabel() {
        int moves = game.getProgress().getMoves();
        movesLabel.G0("" + moves);
    }

    private z0.l_2 restoreCellAction(final ToggleButton cell, final BitMask mask) {
        return z0.a_2.p(new Runnable() {
            @Override
            public void run() {
                cell.setMask(mask);
                cell.setDrawables(assets.getMaskDrawable(mask), assets.getMaskCheckedDrawable(mask));
            }
        });
    }

    private void updateCountLabel() {
        int count = game.getProgress().getBombs();
        bonusLabel.G0("" + count);
    }

    /** Add {@code value} to the board score and re-centre the score label. */
    private void addScore(int value) {
        // addScore(0) changes nothing but the label's position.
        int total = score += value;
        scoreLabel.G0(String.valueOf(total));
        float[] size = assets.measureText(String.valueOf(score), scoreFont);
        float labelX = (width - size[0]) * 0.5F;
        scoreLabel.i0(labelX, scoreLabel.O());
    }

    private void hideCornerMarkers() {
        for (int index = 0; index < 6; index++) {
            cornerMarkers[index].i0(-height, -height);
        }
    }

    private void updateBonusLabel() {
        int stars = game.getProgress().getStars();
        starsLabel.G0("" + stars);
    }

    private void pushUndoState() {
        // Cells are stored by id 0-53, so restoreProgress finds each one whatever its position. A
        // position of -1 is stored as is.
        List<LevelEntry> saved = new ArrayList<>();
        for (int index = 0; index < 54; index++) {
            ToggleButton cell = findCellById(index);
            saved.add(new LevelEntry(index, cell.getPosition(), cell.getMask().clone(),
                    cell.getState().isTarget(), cell.getState().isLocked()));
        }
        LevelPage snapshot = new LevelPage(saved, score);
        undoStack.push(snapshot);
    }

    private void restartLevel() {
        // The backup objects themselves become the live level, so target changes made by
        // updateTargetScore land on them and carry into later retries.
        targetIndices = targetIndicesBackup;
        level = levelBackup;
        loadLevel(levelIndex);
    }

    private void removeSelectedPair() {
        // Positions are read before both cells are set to -1. In one column only the higher
        // position shifts, dropping the cells above it two rows (12 positions). In different
        // columns each column drops one row.
        int firstPosition = firstSelected.getPosition();
        int secondPosition = secondSelected.getPosition();
        int firstColumn = firstPosition % 6;
        int secondColumn = secondPosition % 6;
        int firstRow = firstPosition / 6;
        int secondRow = secondPosition / 6;
        firstSelected.q0(-width);
        secondSelected.q0(-width);
        firstSelected.setPosition(-1);
        secondSelected.setPosition(-1);
        if (firstColumn == secondColumn) {
            if (firstRow > secondRow) {
                shiftColumnByTwo(firstPosition);
            } else {
                shiftColumnByTwo(secondPosition);
            }
        } else {
            slideBothGroups(firstPosition, secondPosition);
        }
    }

    /**
     * Each cell above position moves six positions down, one row, over 0.25. The ByTwo and ByThree
     * variants move 12 and 18 positions over 0.5 and 0.75.
     */
    private void shiftColumnByOne(int position) {
        int[] above = lines.columnUp(position);
        for (int k = 0; k < above.length; k++) {
            ToggleButton cell = findCellAt(above[k]);
            if (cell != null) {
                cell.k(buildMoveAnimation(cellPositions[above[k] - 6], 0.25F));
                cell.setPosition(above[k] - 6);
            }
        }
    }

    private void initTouchListener() {
        Y(new b1.a_2() {
            @Override
            public void i(y0.f_2 event, float x, float y, int pointer, int button) {
                if (event.f() instanceof ToggleButton) {
                    ToggleButton cell = (ToggleButton) event.f();
                    handleCellTap(cell);
                } else if (event.f() instanceof IndexedTextureActor) {
                    IndexedTextureActor corner = (IndexedTextureActor) event.f();
                    handleCornerTap(corner);
                }
            }
        });
    }

    /**
     * This is used when the removed pair sits in two columns, and each column drops one row on its
     * own.
     */
    private void slideBothGroups(int selectedPosition, int referencedPosition) {
        int[] groupA = lines.columnUp(selectedPosition);
        int n = 0;
        for (int m = 0; m < groupA.length; m++) {
            ToggleButton cell = findCellAt(groupA[m]);
            if (cell != null) {
                cell.k(buildMoveAnimation(cellPositions[groupA[m] - 6], 0.25F));
                cell.setPosition(groupA[m] - 6);
            }
        }
        int[] groupB = lines.columnUp(referencedPosition);
        for (; n < groupB.length; n++) {
            ToggleButton cell = findCellAt(groupB[n]);
            if (cell != null) {
                cell.k(buildMoveAnimation(cellPositions[groupB[n] - 6], 0.25F));
                cell.setPosition(groupB[n] - 6);
            }
        }
    }

    private void layoutTopLabels() {
        String levelText = levelLabel.A0().toString();
        float[] levelSize = assets.measureText(levelText, boldFont);
        String statusText = statusLabel.A0().toString();
        float[] statusSize = assets.measureText(statusText, labelFont);
        // The level and status labels share a band 1.5 cells high with three equal gaps. Cell size
        // 100 and label heights 40 and 30 give (150 - 70) / 3 ≈ 26.7. Both labels are
        // right-aligned 0.2 cells from the edge.
        float spacing = (layout.getCellSize() * 1.5F - statusSize[1] - levelSize[1]) / 3.0F;
        float levelX = width - levelSize[0] - layout.getCellSize() * 0.2F;
        float levelY = levelLabelY = height - spacing - levelSize[1] * 1.5F;
        levelLabel.i0(levelX, levelY);
        float statusX = width - statusSize[0] - layout.getCellSize() * 0.2F;
        float statusY = levelLabelY - spacing - statusSize[1];
        statusLabel.i0(statusX, statusY);
    }

    private void shiftColumnByTwo(int position) {
        int[] above = lines.columnUp(position);
        for (int k = 0; k < above.length; k++) {
            ToggleButton cell = findCellAt(above[k]);
            if (cell != null) {
                cell.k(buildMoveAnimation(cellPositions[above[k] - 12], 0.5F));
                cell.setPosition(above[k] - 12);
            }
        }
    }

    private void removeCellFromBoard(ToggleButton cell) {
        assets.getBombSound().A();
        spawnBombEffect(cell.M() + cell.L() * 0.5F, cell.O() + cell.L() * 0.5F);
        cell.getState().setTarget(false);
        cell.getState().getMask().clear();
        cell.q0(-width);
        int position = cell.getPosition();
        cell.setPosition(-1);
        clearBombMode();
        shiftColumnByOne(position);
        z0.h_2 sequence = new z0.n_2();
        // The 1.0 wait outlasts the 0.25 one-row drop, so the checks see the settled board.
        sequence.i(z0.a_2.e(1.0F));
        sequence.i(createStatusAction());
        sequence.i(checkWinAction());
        sequence.i(checkStatusAction());
        W(sequence);
    }

    private void shiftColumnByThree(int position) {
        int[] above = lines.columnUp(position);
        for (int k = 0; k < above.length; k++) {
            ToggleButton cell = findCellAt(above[k]);
            if (cell != null) {
                cell.k(buildMoveAnimation(cellPositions[above[k] - 18], 0.75F));
                cell.setPosition(above[k] - 18);
            }
        }
    }

    private void clearBoard() {
        for (ToggleButton cell : cells) {
            // Every cell leaves the view, but only locked or non-empty ones get an explosion
            // effect.
            if (cell.getState().isLocked() || !cell.getState().getMask().isEmpty()) {
                spawnBombEffect(cell.M() + cell.L() * 0.5F, cell.O() + cell.L() * 0.5F);
                cell.getState().setTarget(false);
                cell.getState().getMask().clear();
            }
            cell.q0(-width);
        }
    }

    private void removeFirstSelected() {
        int position = firstSelected.getPosition();
        firstSelected.q0(-width);
        firstSelected.setPosition(-1);
        shiftColumnByOne(position);
    }

    // Cells lying between the two selected positions that block a merge
    private List<ToggleButton> findBlockingCells(int firstPosition, int secondPosition) {
        List<ToggleButton> blocking = new ArrayList<>();
        int firstColumn = firstPosition % 6;
        int secondColumn = secondPosition % 6;
        int firstRow = firstPosition / 6;
        int secondRow = secondPosition / 6;
        int[] line;
        // The line is chosen from first towards second by comparing columns and rows, and the walk
        // below stops just before second.
        if (firstColumn == secondColumn) {
            if (firstRow < secondRow) {
                line = lines.columnUp(firstPosition);
            } else {
                line = lines.columnDown(firstPosition);
            }
        } else if (firstColumn < secondColumn) {
            if (firstRow < secondRow) {
                line = lines.diagonalUpRight(firstPosition);
            } else if (firstRow > secondRow) {
                line = lines.diagonalDownRight(firstPosition);
            } else if (firstRow == secondRow) {
                line = lines.rowRight(firstPosition);
            } else {
                line = null;
            }
        } else if (firstColumn > secondColumn) {
            if (firstRow < secondRow) {
                line = lines.diagonalUpLeft(firstPosition);
            } else if (firstRow > secondRow) {
                line = lines.diagonalDownLeft(firstPosition);
            } else if (firstRow == secondRow) {
                line = lines.rowLeft(firstPosition);
            } else {
                line = null;
            }
        } else {
            line = null;
        }
        if (line != null) {
            int index = 0;
            int targetIndex = -1;
            for (int k = 0; k < line.length; k++) {
                if (line[k] == secondPosition) {
                    targetIndex = k;
                    break;
                }
            }
            for (; index < targetIndex; index++) {
                ToggleButton cell = findCellAt(line[index]);
                // Only locked cells or cells still holding bits block. Empty, unlocked cells along
                // the way do not.
                if (cell != null && (cell.getState().isLocked() || !cell.getMask().isEmpty())) {
                    blocking.add(cell);
                }
            }
            // Here second is not on the chosen line, so the pair is rejected by reporting second
            // itself. For example, 0 and 13 pick the up-right diagonal, which does not contain 13.
            if (targetIndex == -1) {
                blocking.add(secondSelected);
            }
        } else {
            blocking.add(secondSelected);
        }
        if (blocking.isEmpty()) {
            BitMask firstMask = firstSelected.getMask().clone();
            BitMask secondMask = secondSelected.getMask().clone();
            secondMask.combine(firstMask);
            // A clear path is still refused when either cell is a target and the two masks neither
            // match nor combine into allBits; both cells are then reported. combine runs on clones
            // rather than on the selected cells' own masks.
            if (!secondMask.equals(allBits) && !secondSelected.getMask().equals(firstSelected.getMask())
                    && (secondSelected.getState().isTarget() || firstSelected.getState().isTarget())) {
                blocking.add(firstSelected);
                blocking.add(secondSelected);
            }
        }
        return blocking;
    }

    private void removeSecondSelected() {
        int position = secondSelected.getPosition();
        secondSelected.q0(-width);
        secondSelected.setPosition(-1);
        shiftColumnByOne(position);
    }

    /**
     * This applies the same rules as findBlockingCells to any two cells rather than the current
     * selection. An empty list means the pair could be resolved.
     */
    private List<ToggleButton> collectCells(ToggleButton first, ToggleButton second) {
        List<ToggleButton> blocking = new ArrayList<>();
        int firstPosition = first.getPosition();
        int secondPosition = second.getPosition();
        int firstColumn = firstPosition % 6;
        int secondColumn = secondPosition % 6;
        int firstRow = firstPosition / 6;
        int secondRow = secondPosition / 6;
        int[] line;
        if (firstColumn == secondColumn) {
            if (firstRow < secondRow) {
                line = lines.columnUp(firstPosition);
            } else {
                line = lines.columnDown(firstPosition);
            }
        } else if (firstColumn < secondColumn) {
            if (firstRow < secondRow) {
                line = lines.diagonalUpRight(firstPosition);
            } else if (firstRow > secondRow) {
                line = lines.diagonalDownRight(firstPosition);
            } else if (firstRow == secondRow) {
                line = lines.rowRight(firstPosition);
            } else {
                line = null;
            }
        } else if (firstColumn > secondColumn) {
            if (firstRow < secondRow) {
                line = lines.diagonalUpLeft(firstPosition);
            } else if (firstRow > secondRow) {
                line = lines.diagonalDownLeft(firstPosition);
            } else if (firstRow == secondRow) {
                line = lines.rowLeft(firstPosition);
            } else {
                line = null;
            }
        } else {
            line = null;
        }
        if (line != null) {
            int index = 0;
            int targetIndex = -1;
            for (int k = 0; k < line.length; k++) {
                if (line[k] == secondPosition) {
                    targetIndex = k;
                    break;
                }
            }
            for (; index < targetIndex; index++) {
                ToggleButton cell = findCellAt(line[index]);
                if (cell != null && (cell.getState().isLocked() || !cell.getMask().isEmpty())) {
                    blocking.add(cell);
                }
            }
            if (targetIndex == -1) {
                blocking.add(second);
            }
        } else {
            blocking.add(second);
        }
        if (blocking.isEmpty()) {
            BitMask firstMask = first.getMask().clone();
            BitMask secondMask = second.getMask().clone();
            secondMask.combine(firstMask);
            if (!secondMask.equals(allBits) && !second.getMask().equals(first.getMask())
                    && (second.getState().isTarget() || first.getState().isTarget())) {
                blocking.add(first);
                blocking.add(second);
            }
        }
        return blocking;
    }

    private void resolveSelection() {
        System.out.println("-------------------------------- 7");
        // The snapshot is taken before any mask or position changes, so undo returns to the board
        // as it was before this pair.
        pushUndoState();
        BitMask firstMask = firstSelected.getMask();
        BitMask secondMask = secondSelected.getMask();
        // The values are read now because the matched branch clears both masks before scoring.
        int firstValue = firstMask.getValue();
        int secondValue = secondMask.getValue();
        BitMask combined = secondMask.combine(firstMask);
        System.out.println("-------------------------------- 8");
        firstSelected.setSelected(false);
        secondSelected.setSelected(false);
        z0.h_2 sequence;
        z0.l_2 lastAction;
        if (combined.isEmpty()) {
            // With an empty combination, a pair whose second mask is neither full nor equal to the
            // first folds the first cell into the second. Only the first cell leaves the board,
            // and the second becomes a target if the first was locked. Otherwise both masks are
            // cleared and both cells leave the board.
            if (!secondMask.equals(allBits) && !secondMask.equals(firstMask)) {
                if (firstSelected.getState().isLocked()) {
                    secondSelected.getState().setTarget(true);
                }
                game.playSound(assets.getClickSound());
                removeFirstSelected();
                sequence = new z0.n_2();
                // The 0.3 wait outlasts the 0.25 one-row drop started by removeFirstSelected.
                sequence.i(z0.a_2.e(0.3F));
                sequence.i(createStatusAction());
                sequence.i(checkWinAction());
                sequence.i(checkStatusAction());
                sequence.i(pulseCellAction(secondSelected));
                // clearSelection at the end of this method empties the selection fields before the
                // sequence runs, so the actions are handed the cell objects now.
                ToggleButton remaining = secondSelected;
                lastAction = restoreCellAction(remaining, remaining.getMask());
            } else {
                firstMask.clear();
                secondMask.clear();
                // The pair scores the smaller of the two values.
                addScore(firstValue <= secondValue ? firstValue : secondValue);
                // Up to three pieces per value can be flying at once; when all three are busy, no
                // piece is shown.
                TextureActor piece = findFreePiece(firstValue);
                if (piece != null) {
                    piece.i0(cellPositions[secondSelected.getPosition()].getX(),
                            cellPositions[secondSelected.getPosition()].getY());
                    piece.setInUse(true);
                    animatePiece(piece);
                }
                spawnLeafAt(firstSelected.M() + firstSelected.L() * 0.5F, firstSelected.O() + firstSelected.L() * 0.5F);
                spawnLeafAt(secondSelected.M() + secondSelected.L() * 0.5F, secondSelected.O() + secondSelected.L() * 0.5F);
                if (!firstSelected.getState().isTarget() && !secondSelected.getState().isTarget()) {
                    game.playSound(assets.getMatchBlackSound());
                } else {
                    game.playSound(assets.getMatchRedSound());
                }
                removeSelectedPair();
                sequence = new z0.n_2();
                sequence.i(createStatusAction());
                sequence.i(checkWinAction());
                lastAction = checkStatusAction();
            }
            sequence.i(lastAction);
            W(sequence);
        } else if (!secondMask.equals(allBits)) {
            firstSelected.setMask(combined);
            firstSelected.setDrawables(assets.getMaskDrawable(combined), assets.getMaskCheckedDrawable(combined));
            pulseCell(firstSelected);
            ToggleButton other = secondSelected;
            other.setDrawables(assets.getMaskDrawable(other.getMask()), assets.getMaskCheckedDrawable(secondSelected.getMask()));
            pulseCell(secondSelected);
        } else {
            // The second mask is full, so only the second cell is cleared and removed. The status
            // checks run before restoreCellAction gives the first cell the combined mask.
            secondMask.clear();
            spawnLeafAt(secondSelected.M() + secondSelected.L() * 0.5F, secondSelected.O() + secondSelected.L() * 0.5F);
            if (secondSelected.getState().isTarget()) {
                game.playSound(assets.getMatchRedSound());
            } else {
                game.playSound(assets.getMatchBlackSound());
            }
            removeSecondSelected();
            sequence = new z0.n_2();
            sequence.i(createStatusAction());
            sequence.i(checkWinAction());
            sequence.i(checkStatusAction());
            sequence.i(restoreCellAction(firstSelected, combined));
            lastAction = pulseCellAction(firstSelected);
            sequence.i(lastAction);
            W(sequence);
        }
        clearSelection();
    }

    private void startBursts() {
        // Offsets of 0, 0.2, 0.4 and 0.6 stagger the four bursts, and all of them share the 0.5
        // interval.
        c1.l0_2.e(burstTimer1, 0.0F, 0.5F, 2);
        c1.l0_2.e(burstTimer2, 0.2F, 0.5F, 2);
        c1.l0_2.e(burstTimer3, 0.4F, 0.5F, 2);
        c1.l0_2.e(burstTimer4, 0.6F, 0.5F, 2);
    }

    private boolean allCellsMatched() {
        // This is also true for a board with no target cells.
        for (ToggleButton cell : cells) {
            if (cell.getState().isTarget() && !cell.getMask().isEmpty()) {
                return false;
            }
        }
        return true;
    }

    private void initHudButtons() {
        buttonSize = layout.getCellSize() * 0.7F;
        buttonRowY = layout.getCellSize() * 0.5F;
        bottomMargin = layout.getCellSize() * 0.8F;
        float menuY = layout.getHeight() - bottomMargin - layout.getGap();
        float leftX = layout.getCellSize() * 0.2F;
        float rightX = width - buttonSize - layout.getCellSize() * 0.2F;
        float size = buttonSize;
        // This splits the space between the bomb button's right edge and the help button's left
        // edge into three equal gaps around the area and undo buttons. With width 600 and cell
        // size 100: size is 70, leftX 20, rightX 510, and spacing (510 - 90 - 140) / 3 ≈ 93.3.
        // Area then sits at ≈183.3 and undo at ≈346.7.
        float spacing = (rightX - (leftX + size) - 2.0F * size) / 3.0F;
        float areaX = leftX + size + spacing;
        float undoX = rightX - spacing - size;
        float gap = layout.getGap();

        (menuButtonStyle = new a1.a_2.b_2()).a = new b1.j_2(assets.getBack());
        (menuButton = new a1.a_2(menuButtonStyle)).m(new b1.d_2() {
            @Override
            public void l(y0.f_2 event, float x, float y) {
                showPauseOverlay();
            }
        });
        menuButton.c0(gap + layout.getCellSize() * 0.3F, menuY, buttonSize * 0.8F, buttonSize * 0.8F);
        X(menuButton);

        a1.a_2.b_2 bombStyle = new a1.a_2.b_2();
        bombStyle.a = new b1.j_2(assets.getBomb());
        (bombButton = new a1.a_2(bombStyle)).m(new b1.d_2() {
            @Override
            public void l(y0.f_2 event, float x, float y) {
                // With bombs left, this toggles bomb mode on every cell that has a board position;
                // with none, it opens the shop.
                if (game.getProgress().getBombs() > 0) {
                    if (pairModeActive) {
                        pairModeActive = false;
                        clearBombMode();
                    } else {
                        pairModeActive = true;
                        for (ToggleButton cell : cells) {
                            if (cell.getPosition() != -1) {
                                cell.setSelected(false);
                                cell.getState().setBombMode(true);
                            }
                        }
                    }
                } else {
                    showShop();
                }
            }
        });
        bombButton.c0(leftX, buttonRowY, buttonSize, buttonSize);
        X(bombButton);

        a1.a_2.b_2 areaStyle = new a1.a_2.b_2();
        areaStyle.a = new b1.j_2(assets.getHammer());
        (areaButton = new a1.a_2(areaStyle)).m(new b1.d_2() {
            @Override
            public void l(y0.f_2 event, float x, float y) {
                // With moves left, this toggles the corner markers; with none, it opens the shop.
                if (game.getProgress().getMoves() > 0) {
                    if (areaModeActive) {
                        areaModeActive = false;
                        hideCornerMarkers();
                    } else {
                        areaModeActive = true;
                        showCornerMarkers();
                    }
                } else {
                    showShop();
                }
            }
        });
        areaButton.c0(areaX, buttonRowY, buttonSize, buttonSize);
        X(areaButton);

        a1.a_2.b_2 undoStyle = new a1.a_2.b_2();
        undoStyle.a = new b1.j_2(assets.getUndo());
        (undoButton = new a1.a_2(undoStyle)).m(new b1.d_2() {
            @Override
            public void l(y0.f_2 event, float x, float y) {
                // The selection is dropped before and after restoring, so no cell stays selected
                // against the restored board.
                clearSelection();
                if (!undoStack.isEmpty()) {
                    restoreProgress();
                    clearSelection();
                }
            }
        });
        undoButton.c0(undoX, buttonRowY, buttonSize, buttonSize);
        X(undoButton);

        a1.f_2.a_2 bonusStyle = new a1.f_2.a_2();
        bonusStyle.a = labelFont;
        String bonusText = "" + game.getProgress().getBombs();
        (bonusLabel = new a1.f_2(bonusText, bonusStyle)).d0(assets.getCounterColor());
        bonusLabel.i0(leftX + bombButton.L() + layout.getCellSize() * 0.05F, buttonRowY);
        X(bonusLabel);

        a1.f_2.a_2 movesStyle = new a1.f_2.a_2();
        movesStyle.a = labelFont;
        String movesText = "" + game.getProgress().getMoves();
        (movesLabel = new a1.f_2(movesText, movesStyle)).d0(assets.getCounterColor());
        movesLabel.i0(areaButton.M() + areaButton.L() + layout.getCellSize() * 0.05F, buttonRowY);
        X(movesLabel);

        a1.f_2.a_2 starsStyle = new a1.f_2.a_2();
        starsStyle.a = labelFont;
        String starsText = "" + game.getProgress().getStars();
        (starsLabel = new a1.f_2(starsText, starsStyle)).d0(assets.getCounterColor());
        starsLabel.i0(undoButton.M() + undoButton.L() + layout.getCellSize() * 0.05F, buttonRowY);
        X(starsLabel);

        a1.a_2.b_2 helpStyle = new a1.a_2.b_2();
        helpStyle.a = new b1.j_2(assets.getHint());
        (helpButton = new a1.a_2(helpStyle)).m(new b1.d_2() {
            @Override
            public void l(y0.f_2 event, float x, float y) {
                showSplash();
            }
        });
        helpButton.c0(rightX, buttonRowY, buttonSize, 0.8F * buttonSize);
        X(helpButton);
    }

    private void pulseCell(ToggleButton cell) {
        float offset = layout.getCellSize() * 0.5F;
        boolean nextFlip;
        if (pulseFlip) {
            cell.k(z0.a_2.s(z0.a_2.m(z0.a_2.q(0.0F, 1.0F, pulseDuration), z0.a_2.h(offset, 0.0F, pulseDuration)),
                    z0.a_2.m(z0.a_2.q(1.0F, 1.0F, pulseDuration), z0.a_2.h(-offset, 0.0F, pulseDuration))));
            nextFlip = false;
        } else {
            cell.k(z0.a_2.s(z0.a_2.m(z0.a_2.q(1.0F, 0.0F, pulseDuration), z0.a_2.h(0.0F, offset, pulseDuration)),
                    z0.a_2.m(z0.a_2.q(1.0F, 1.0F, pulseDuration), z0.a_2.h(0.0F, -offset, pulseDuration))));
            nextFlip = true;
        }
        pulseFlip = nextFlip;
    }

    private void initCells() {
        cells.clear();
        for (int index = 0; index < 54; index++) {
            ToggleButton cell = new ToggleButton(index, assets.getBoard(), assets.getCellBase(),
                    assets.getCellBaseHighlighted(), assets.getCellBlocked(), assets.getSelectBorder(),
                    assets.getCellInvisible(), assets.getCellBase(), layout.getGap());
            cell.c0(cellPositions[index].getX(), cellPositions[index].getY(), layout.getCellSize(), layout.getCellSize());
            cells.add(cell);
            X(cell);
        }
    }

    private z0.l_2 pulseCellAction(final ToggleButton cell) {
        return z0.a_2.p(new Runnable() {
            @Override
            public void run() {
                pulseCell(cell);
            }
        });
    }

    private q0.e_2 createConfettiEmitter(int variant) {
        q0.e_2 effect = new q0.e_2();
        k0.g_2 files;
        String path;
        if (variant == 1) {
            files = k0.i_2.e;
            path = "effects/confetti/confettieffect1";
        } else if (variant == 2) {
            files = k0.i_2.e;
            path = "effects/confetti/confettieffect2";
        } else if (variant == 3) {
            files = k0.i_2.e;
            path = "effects/confetti/confettieffect3";
        } else {
            // A variant outside 1-4 returns the effect without loading any file.
            if (variant != 4) {
                return effect;
            }
            files = k0.i_2.e;
            path = "effects/confetti/confettieffect4";
        }
        effect.j(files.b(path), k0.i_2.e.b("effects/confetti"));
        return effect;
    }

    private void initFailDialog() {
        a1.o_2.d_2 panelStyle = new a1.o_2.d_2();
        panelStyle.b = bodyFont;
        panelStyle.c = p0.b_2.l;
        (failDialog = new FailDialog(panelStyle, layout, game, this, assets)).q1(false);
        failDialog.c0(0.0F, 0.0F, width, height);
        (failWrapper = new a1.c_2<>(failDialog)).l0(width, height);
        failWrapper.i0(0.0F, 0.0F);
        failWrapper.N0(true);
        failWrapper.k0(0.0F, 0.0F);
        X(failWrapper);
    }

    private void loadFonts() {
        bodyFont = assets.getFont("OpenSans-Medium.ttf", (int) (layout.getCellSize() * 0.5F));
        boldFont = assets.getFont("OpenSans-Bold.ttf", (int) (layout.getCellSize() * 0.4F));
        scoreFont = assets.getFont("OpenSans-Bold.ttf", (int) (layout.getCellSize() * 0.7F));
        labelFont = assets.getFont("OpenSans-Medium.ttf", (int) (layout.getCellSize() * 0.3F));
        counterFont = assets.getFont("OpenSans-Medium.ttf", (int) (layout.getCellSize() * 0.4F));
    }

    // Put every cell back on its own board position
    private void clearSelectionState() {
        clearSelection();
        for (ToggleButton cell : cells) {
            cell.setSelected(false);
            cell.reset();
            Point pos = cellPositions[cell.getPosition()];
            cell.i0(pos.getX(), pos.getY());
        }
    }

    private void initPauseOverlay() {
        a1.o_2.d_2 panelStyle = new a1.o_2.d_2();
        panelStyle.b = bodyFont;
        panelStyle.c = p0.b_2.l;
        (pauseOverlay = new PauseOverlay(panelStyle, layout, game, this, assets)).q1(false);
        pauseOverlay.c0(0.0F, 0.0F, width, height);
        (pauseWrapper = new a1.c_2<>(pauseOverlay)).l0(width, height);
        pauseWrapper.i0(0.0F, 0.0F);
        pauseWrapper.N0(true);
        pauseWrapper.k0(0.0F, 0.0F);
        X(pauseWrapper);
    }

    private void clearBombMode() {
        for (ToggleButton cell : cells) {
            cell.getState().setBombMode(false);
        }
    }

    private void initPieces() {
        for (int index = 0; index < 14; index++) {
            pieces1[index] = new TextureActor(assets.getPieceTexture(index + 1));
            pieces2[index] = new TextureActor(assets.getPieceTexture(index + 1));
            pieces3[index] = new TextureActor(assets.getPieceTexture(index + 1));
            pieces1[index].c0(-height, -height, layout.getCellSize(), layout.getCellSize());
            pieces2[index].c0(-height, -height, layout.getCellSize(), layout.getCellSize());
            pieces3[index].c0(-height, -height, layout.getCellSize(), layout.getCellSize());
            X(pieces1[index]);
            X(pieces2[index]);
            X(pieces3[index]);
        }
    }

    private void initShopScreen() {
        a1.o_2.d_2 panelStyle = new a1.o_2.d_2();
        panelStyle.b = bodyFont;
        panelStyle.c = assets.getColorC();
        (shopScreen = new ShopScreen(panelStyle, layout, assets, game, this)).q1(false);
        shopScreen.c0(0.0F, 0.0F, width, height);
        (shopWrapper = new a1.c_2<>(shopScreen)).l0(width, height);
        shopWrapper.i0(0.0F, 0.0F);
        shopWrapper.N0(true);
        shopWrapper.k0(0.0F, 0.0F);
        X(shopWrapper);
    }

    private void setupLevelProgress(int levelNumber) {
        game.getProgress().setAttempts(0);
        game.getProgress().setLastScore(0);
        // Levels below 11 have no target. Levels 11 to 99 draw it from randomInt(90, 110), and
        // levels 100 and above from randomInt(70, 90). Attempts and last score restart at zero.
        if (levelNumber < 11) {
            game.getProgress().setTargetScore(0);
        } else {
            GameData progress;
            int target;
            if (levelNumber < 100) {
                progress = game.getProgress();
                target = GameScreen.randomInRange(90, 110);
            } else {
                progress = game.getProgress();
                target = GameScreen.randomInRange(70, 90);
            }
            progress.setTargetScore(target);
        }
        game.getProgress().setLastScore(0);
        game.saveProgress();
    }

    public void nextRound() {
        // Five retries, attempts 0 to 4, replay the backup board, each lowering the target through
        // updateTargetScore. The next retry, with attempts at 5, resets them to 0 and starts the
        // level afresh with a new target.
        int attempts = game.getProgress().getAttempts();
        if (attempts < 5) {
            GameData progress = game.getProgress();
            attempts++;
            progress.setAttempts(attempts);
            game.saveProgress();
            restartLevel();
        } else {
            game.getProgress().setAttempts(0);
            game.saveProgress();
            startLevel(levelIndex);
        }
    }

    public c1.l0_2.a_2 scheduleLevelComplete(int delay) {
        c1.l0_2.a_2 task = new c1.l0_2.a_2() {
            @Override
            public void run() {
                startBursts();
                onLevelComplete();
            }
        };
        c1.l0_2.b().f(task, delay);
        return task;
    }

    protected void initBombEmitter() {
        q0.e_2 effect = createBombEmitterConfig();
        bombEmitter = new q0.f_2(effect, 2, 5);
    }

    protected void initLeafEmitter() {
        q0.e_2 effect = createLeafEmitterConfig();
        leafEmitter = new q0.f_2(effect, 2, 5);
    }

    public void showExitDialog() {
        if (game.canClick()) {
            game.playSound(assets.getClickSound());
            game.quit();
        }
    }

    public void showFailDialog() {
        failDialog.setReason(statusMessage);
        failWrapper.k0(0.0F, 0.0F);
        failWrapper.o0(true);
        failWrapper.g0(width * 0.5F, height * 0.5F);
        failWrapper.v0();
        failWrapper.k(z0.a_2.q(1.0F, 1.0F, 0.35F));
    }

    public void showPauseOverlay() {
        pauseWrapper.k0(0.0F, 0.0F);
        pauseWrapper.o0(true);
        pauseWrapper.g0(width * 0.5F, height * 0.5F);
        pauseWrapper.v0();
        pauseWrapper.k(z0.a_2.q(1.0F, 1.0F, 0.35F));
    }

    @Override
    public void onAction() {
        game.playSound(assets.getPurchaseSound());
        updateCountLabel();
        updateMovesLabel();
        updateBonusLabel();
    }

    // The back key asks before leaving the game.
    @Override
    protected void goBack() {
        rewardWrapper.k0(0.0F, 0.0F);
        rewardWrapper.o0(true);
        rewardWrapper.g0(width * 0.5F, height * 0.5F);
        rewardWrapper.v0();
        rewardWrapper.k(z0.a_2.q(1.0F, 1.0F, 0.35F));
    }

    public void showShop() {
        if (game.canClick()) {
            game.playSound(assets.getPurchaseSound());
            shopScreen.initStore();
            shopWrapper.k0(0.0F, 0.0F);
            shopWrapper.o0(true);
            shopWrapper.g0(width * 0.5F, height * 0.5F);
            shopWrapper.v0();
            shopWrapper.k(z0.a_2.q(1.0F, 1.0F, 0.35F));
        }
    }

    public void showSplash() {
        splashWrapper.k0(0.0F, 0.0F);
        splashWrapper.o0(true);
        splashWrapper.g0(layout.getWidth() * 0.5F, layout.getHeight() * 0.5F);
        splashWrapper.v0();
        splashWrapper.k(z0.a_2.q(1.0F, 1.0F, 0.35F));
    }

    public void onLevelComplete() {
        // levelNumber is the finished level, and progress already points at the next one before
        // the result is shown. A score of 110 or more grants one move, one bomb and one star.
        int levelNumber = game.getProgress().getLevel();
        game.getProgress().setLevel(levelNumber + 1);
        game.saveProgress();
        int totalScore = game.getProgress().getTotalScore();
        levelScreen.updateState(levelNumber, totalScore, score);
        if (score >= 110) {
            int moves = game.getProgress().getMoves();
            int bombs = game.getProgress().getBombs();
            int stars = game.getProgress().getStars();
            game.getProgress().setMoves(moves + 1);
            game.getProgress().setBombs(bombs + 1);
            game.getProgress().setStars(stars + 1);
            game.saveProgress();
            updateMovesLabel();
            updateCountLabel();
            updateBonusLabel();
        }
        levelWrapper.k0(0.0F, 0.0F);
        levelWrapper.o0(true);
        levelWrapper.g0(width * 0.5F, height * 0.5F);
        levelWrapper.v0();
        levelWrapper.k(z0.a_2.q(1.0F, 1.0F, 0.35F));
    }

    @Override
    public void Q() {
        super.Q();
        game.saveProgress();
        burstTimer1.a();
        burstTimer2.a();
        burstTimer3.a();
        burstTimer4.a();
    }

    @Override
    public void onBack() {
        shopWrapper.o0(false);
        updateMovesLabel();
        updateBonusLabel();
        updateCountLabel();
    }

    z0.n_2 createPieceTween(TextureActor piece) {
        z0.n_2 sequence = new z0.n_2();
        // The piece rises 1.25 screen heights over 3 and is marked free only after the matching 3
        // wait, so findFreePiece never hands out a piece still in flight.
        sequence.i(z0.a_2.b(z0.a_2.h(0.0F, height * 1.25F, 3.0F)));
        sequence.i(z0.a_2.e(3.0F));
        sequence.i(z0.a_2.b(hidePieceAction(piece)));
        return sequence;
    }

    public void hideResult() {
        failWrapper.o0(false);
    }

    public void hideOverlay() {
        pauseWrapper.o0(false);
    }

    public void hideRewardWrapper() {
        rewardWrapper.o0(false);
    }

    public void hideSplash() {
        splashWrapper.o0(false);
    }

    public void hideLevelComplete() {
        levelWrapper.o0(false);
    }

    @Override
    public void c() {
        super.c();
        bodyFont.c();
        boldFont.c();
        scoreFont.c();
        labelFont.c();
        counterFont.c();
    }

    public void startLevel(int index) {
        targetIndices.clear();
        setupLevelProgress(index);
        targetIndices = (level = levelLoader.getFrame(index)).getTargets();
        // Targets and cells are copied into fresh collections before loadLevel runs, so
        // levelBackup keeps the board as loaded for restartLevel.
        targetIndicesBackup = new ArrayList<>();
        for (Integer item : targetIndices) {
            targetIndicesBackup.add(Integer.valueOf(item.intValue()));
        }
        Map<Integer, Integer> levelCellsData = new HashMap<>();
        Map<Integer, Integer> cellsDataToCopy = level.getCells();
        for (Integer key : cellsDataToCopy.keySet()) {
            levelCellsData.put(key, cellsDataToCopy.get(key));
        }
        int levelTarget = level.getTargetScore();
        // Untouched copy used when the level is retried
        levelBackup = new BoardState(levelCellsData, targetIndicesBackup, levelTarget);
        loadLevel(index);
    }

    public void loadLevel(int index) {
        levelIndex = index;
        // lastScore has to be saved before score is reset below, because updateTargetScore reads
        // it to adjust the target of the retried level.
        game.getProgress().setLastScore(score);
        game.saveProgress();
        updateTargetScore();
        // This is read only after updateTargetScore, which may have just lowered the level's
        // target.
        targetScore = level.getTargetScore();
        undoStack.clear();
        pieceLock = false;
        this.pieceFlag = false;
        score = 0;
        setScoreText(0);
        levelLabel.H0(game.getProgress().getTotalScore());
        statusLabel.G0("Level " + (game.getProgress().getLevel() + 1));
        countLabel.G0("" + level.getTargetScore());
        layoutTopLabels();
        clearSelectionState();
        Map<Integer, Integer> cellsData = level.getCells();
        for (Integer key : cellsData.keySet()) {
            // initCells fills cells in id order 0-53, so a key indexes the cell with that id.
            ToggleButton cell = cells.get(key);
            cell.setSelected(false);
            Integer color = cellsData.get(key);
            // A null entry takes the cell off the board at position -1.
            if (color == null) {
                cell.setMask(new BitMask(false, false, false, false));
                cell.setPosition(-1);
                cell.i0(-height, -height);
                continue;
            }
            int colorValue = color;
            // -1 marks an empty target cell, which gets no drawables here.
            if (colorValue == -1) {
                cell.setMask(new BitMask(false, false, false, false));
                cell.getState().setTarget(true);
                continue;
            }
            // Left-pad the value to four bits
            String binary = Integer.toBinaryString(colorValue);
            int length = binary.length();
            String zeros = "";
            // 5 gives "101" and becomes "0101". Values above 15 keep their longer string unpadded.
            for (; length < 4; length++) {
                zeros = zeros + "0";
            }
            String bits = zeros + binary;
            BitMask mask = new BitMask(bits);
            cell.setDrawables(assets.getMaskDrawable(mask), assets.getMaskCheckedDrawable(mask));
            // A cell is a target when its key is listed in targetIndices.
            cell.setState(new ButtonState(mask, targetIndices.contains(key), false, false, false, false));
        }
        // This re-centres the score label for the reset score.
        addScore(0);
    }

    public void spawnBombEffect(float x, float y) {
        q0.f_2.a_2 effect = (q0.f_2.a_2) bombEmitter.e();
        effect.z();
        effect.K(layout.getCellSize() * 0.02F);
        effect.N(x, y);
        bombEffects.j(effect);
    }

    @Override
    public void onAdsChanged(boolean success) {
        if (success) {
            game.playSound(assets.getSuccessSound());
        } else {
            game.playSound(assets.getErrorSound());
        }
    }

    public void spawnBurstEffect(int index, float x, float y) {
        q0.f_2 emitter;
        if (index == 1) {
            emitter = confettiEmitter1;
        } else if (index == 2) {
            emitter = confettiEmitter2;
        } else if (index == 3) {
            emitter = confettiEmitter3;
        } else {
            emitter = confettiEmitter4;
        }
        q0.f_2.a_2 particle = (q0.f_2.a_2) emitter.e();
        particle.z();
        particle.N(x, y);
        burstEffects.j(particle);
    }

    public void spawnLeafAt(float centerX, float centerY) {
        q0.f_2.a_2 particle = (q0.f_2.a_2) leafEmitter.e();
        particle.z();
        particle.K(layout.getCellSize() * 0.02F);
        particle.N(centerX, centerY);
        leafEffects.j(particle);
    }

    @Override
    public void j() {
        super.j();
        k0.i_2.d.b(this);
        k0.i_2.d.a(4, true);
        clearBombEffects();
        clearBurstEffects();
        hideLevelComplete();
        hideRewardWrapper();
        hideSplash();
        hideResult();
        hideOverlay();
        onBack();
        pairModeActive = false;
        refreshCellsAfterLoad();
        addScore(0);
    }

    @Override
    public void o(float delta) {
        k0.i_2.g.d(0.0F, 0.0F, 0.0F, 1.0F);
        k0.i_2.g.b0(16384);
        super.U(delta);
        m0().H();
        if (landscape) {
            m0().C(backgroundTexture, 0.0F, 0.0F, width * 1.1F, width * 1.1F * aspectRatio);
        } else {
            m0().C(backgroundTexture, 0.0F, 0.0F, height * 1.1F * inverseAspect, height * 1.1F);
        }
        m0().g();
        super.g0();
        m0().H();
        drawEffects(m0(), delta);
        m0().g();
    }

    public void reloadCurrentLevel() {
        startLevel(game.getProgress().getLevel());
        refreshCellsAfterLoad();
    }

    protected q0.e_2 createBombEmitterConfig() {
        q0.e_2 emitter = new q0.e_2();
        emitter.j(k0.i_2.e.b("effects/bomb/bomb"), k0.i_2.e.b("effects/bomb"));
        return emitter;
    }

    public void openStorePage() {
        if (game.canClick()) {
            game.playSound(assets.getClickSound());
            k0.i_2.f.a("https://play.google.com/store/apps/details?id=com.example.app");
        }
    }

    protected void clearBombEffects() {
        for (int index = bombEffects.f - 1; index >= 0; index--) {
            bombEffects.get(index).R();
        }
        bombEffects.clear();
    }

    protected q0.e_2 createLeafEmitterConfig() {
        q0.e_2 emitter = new q0.e_2();
        emitter.j(k0.i_2.e.b("effects/leafs/leaf"), k0.i_2.e.b("effects/leafs"));
        return emitter;
    }

    protected void clearBurstEffects() {
        for (int index = burstEffects.f - 1; index >= 0; index--) {
            burstEffects.get(index).R();
        }
        burstEffects.clear();
    }

    protected void clearLeafEffects() {
        for (int index = leafEffects.f - 1; index >= 0; index--) {
            leafEffects.get(index).R();
        }
        leafEffects.clear();
    }
}
