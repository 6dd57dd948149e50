/*
 * Runs one level of a tile-merging board game on a libGDX stage, with 54 cells on a six-column
 * grid. The player taps two cells to merge or clear them, and bombs and 3x3 area clears spend
 * counters kept in the game's saved data. Taps reach handleCellTap or handleCornerTap through one
 * stage listener. A move changes masks and board indices at once, starts the drop tweens, and
 * queues RunnableActions that set the lost and won flags after the drops. checkState then shows
 * the fail panel or schedules the level-complete panel with confetti. startLevel loads the board
 * and keeps the backup that restartLevel and nextRound reuse, and six overlay panels start hidden
 * at zero scale and grow in from the centre when shown.
 */
package app.screens;

import app.assets.Assets;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * Serves as the level's stage and also takes reward and shop callbacks; the constructor hands
 * itself to game.addListener.
 */
public class PlayScreen extends GameScreen implements RewardListener, ShopListener {
    /**
     * Mask with all four bits set. The merge rules use equals against it to tell a full shape from
     * a partial one, and it is never changed here.
     */
    private static BitMask allBits = new BitMask(true, true, true, true);
    private FailDialog failDialog;
    /**
     * Each panel is wrapped in a transformed Container so it can be scaled in from the screen
     * centre. The same pairing is used for all six panels.
     */
    private Container<FailDialog> failWrapper;
    private PauseOverlay pauseOverlay;
    private Container<PauseOverlay> pauseWrapper;
    /**
     * Fonts made by loadFonts, sized from the cell size and released in dispose.
     */
    private BitmapFont bodyFont;
    private BitmapFont boldFont;
    /**
     * Board description for the running attempt. startLevel takes it from levelLoader and
     * restartLevel swaps in levelBackup.
     */
    private BoardState level;
    private BitmapFont scoreFont;
    /**
     * Copy of the level as it was first loaded. restartLevel uses it for retries.
     */
    private BoardState levelBackup;
    private BitmapFont labelFont;
    private BitmapFont counterFont;
    private Label scoreLabel;
    /**
     * Index last passed to loadLevel, which nextRound passes again to startLevel after the last
     * retry.
     */
    private int levelIndex;
    /**
     * Points of the current attempt. loadLevel saves it as the last score and then resets it to
     * zero.
     */
    private int score;
    private Button menuButton;
    private Label totalScoreLabel;
    private Button bombButton;
    /**
     * Y of the total-score label, kept by layoutTopLabels so the level label can be placed below
     * it.
     */
    private float totalScoreLabelY;
    private Button areaButton;
    private Label levelNumberLabel;
    private Button undoButton;
    private Label bombsLabel;
    private Button helpButton;
    /**
     * True while the bomb button is armed. The cells' own bomb flags decide what a tap does.
     */
    private boolean bombModeActive;
    private Label movesLabel;
    /**
     * True while the area tool shows its corner markers.
     */
    private boolean areaModeActive;
    private Label starsLabel;
    private Button.ButtonStyle menuButtonStyle;
    /**
     * Sizes set by initHudButtons and read by initHud, so initHudButtons must run first.
     */
    private float buttonSize;
    private float bottomMargin;
    private float buttonRowY;

    // The two cells the user has tapped so far (null if not yet selected)
    private BoardCell firstSelected;
    private BoardCell secondSelected;

    /**
     * Screen coordinates of the 54 board positions, indexed by board index. Every move to a board
     * position reads its target point here.
     */
    private Point[] cellPositions;
    /**
     * Particle pools for explosions, leaves and the four confetti variants. Live effects sit in
     * the arrays below until drawEffects frees them.
     */
    private ParticleEffectPool bombEmitter;
    private RewardDialog rewardDialog;
    protected ParticleEffectPool leafEmitter;
    private Container<RewardDialog> rewardWrapper;
    private ParticleEffectPool confettiEmitter1;
    private ParticleEffectPool confettiEmitter2;
    private ParticleEffectPool confettiEmitter3;
    private ShopScreen shopScreen;
    private ParticleEffectPool confettiEmitter4;
    private Container<ShopScreen> shopWrapper;
    /**
     * Four confetti timers that startBursts schedules and hide cancels.
     */
    private Timer.Task burstTimer1;
    private Timer.Task burstTimer2;
    private Timer.Task burstTimer3;
    private Timer.Task burstTimer4;
    private LevelScreen levelScreen;
    private Container<LevelScreen> levelWrapper;
    private ExitConfirmDialog exitDialog;
    private Container<ExitConfirmDialog> exitWrapper;
    /**
     * Board indices of target cells for the loaded level, with a copy kept for retries.
     */
    private List<Integer> targetIndices = new ArrayList<>();
    private List<Integer> targetIndicesBackup = new ArrayList<>();
    private List<BoardCell> pendingCells = new ArrayList<>();
    private List<BoardCell> cells = new ArrayList<>();
    /**
     * Board snapshots, one pushed per resolved pair. The undo button pops them.
     */
    private Stack<Snapshot> undoStack = new Stack<>();
    private Array<ParticleEffectPool.PooledEffect> bombEffects = new Array<>();
    protected Array<ParticleEffectPool.PooledEffect> leafEffects = new Array<>();
    private Array<ParticleEffectPool.PooledEffect> burstEffects = new Array<>();
    /**
     * Horizontal step between confetti bursts. With width 600 it is 150, so burstScale1 to
     * burstScale4 place bursts at x = 150, 300, 450 and 600.
     */
    private final float burstSpacingX = width / 4.0F;
    private float burstScale1 = 1.0F;
    private float burstScale2 = 2.0F;
    private float burstScale3 = 3.0F;
    private float burstScale4 = 4.0F;
    private final float quarterScale;
    private final float halfScale;
    private final float threeQuarterScale;
    private final float threeScale;
    /**
     * Three floating score images per value, so up to three pieces of one value can rise at the
     * same time. findFreePiece picks from them.
     */
    private TextureActor[] pieces1;
    private TextureActor[] pieces2;
    private TextureActor[] pieces3;
    private int targetScore;
    /**
     * Six markers, one per 3x3 block of the board. Tapping one clears that block.
     */
    private IndexedTextureActor[] cornerMarkers;
    /**
     * Set by the queued check actions and read by checkState.
     */
    private boolean levelLost;
    /**
     * Text shown by the fail panel. isLevelLost sets it only for the low-score case.
     */
    private String failReason;
    private boolean levelWon;
    /**
     * Scratch lists reused by isLevelLost and cleared on each call.
     */
    private List<BoardCell> cellsOnBoard;
    private List<BoardCell> filledTargets;

    // Alternates so consecutive pulses flip direction
    boolean pulseFlip;
    /**
     * Length of each half of a pulse, so a full pulse lasts 0.3 s.
     */
    float pulseDuration;

    private final LevelLoader levelLoader;
    private TextureRegion backgroundTexture;
    /**
     * Background height over width, with inverseAspect as its reciprocal. render uses them to keep
     * the image's shape.
     */
    private float aspectRatio;
    private float inverseAspect;
    /**
     * True unless the screen is taller, relative to its width, than the background image.
     */
    private boolean landscape;
    /**
     * One cell above the layout's height, so every confetti burst starts at the same height above
     * the board.
     */
    private final float burstY;

    /**
     * The init calls depend on their order. Positions come before cells, fonts come before
     * anything with labels, and initHudButtons comes before initHud, which reads menuButton and
     * bottomMargin.
     */
    public PlayScreen(ShapeQuestGame game, LayoutMetrics layout, LevelLoader levelLoader, Assets assets) {
        super(game, layout, assets);
        quarterScale = 0.25F;
        halfScale = 0.5F;
        threeQuarterScale = 0.75F;
        threeScale = 3.0F;
        pieces1 = new TextureActor[15];
        pieces2 = new TextureActor[15];
        pieces3 = new TextureActor[15];
        targetScore = 0;
        cornerMarkers = new IndexedTextureActor[6];
        levelLost = false;
        failReason = "";
        levelWon = false;
        cellsOnBoard = new ArrayList<>();
        filledTargets = new ArrayList<>();
        pulseFlip = true;
        pulseDuration = 0.15F;
        this.levelLoader = levelLoader;
        game.addListener(this);
        backgroundTexture = assets.getBackground();
        float textureWidth = backgroundTexture.getRegionWidth();
        // Example: a 1000 x 1500 region gives aspectRatio 1.5 and inverseAspect about 0.667.
        aspectRatio = backgroundTexture.getRegionHeight() / textureWidth;
        inverseAspect = 1.0F / aspectRatio;
        landscape = true;
        // landscape is false when the screen is relatively taller than aspectRatio. render() then
        // sizes the background from height instead of width.
        if (height / width > aspectRatio) {
            landscape = false;
        }
        initCellPositions();
        loadFonts();
        initHudButtons();
        initCells();
        initTouchListener();
        initCornerMarkers();
        initBombEmitter();
        // burstY must be set before any burst timer runs, since the timers read it when they fire.
        burstY = layout.getHeight() + layout.getCellSize();
        initConfetti();
        initBurstTimers();
        initLeafEmitter();
        initHud();
        initLevelScreen();
        initExitDialog();
        initRewardDialog();
        initFailDialog();
        initPauseOverlay();
        initShopScreen();
        initPieces();
    }

    /**
     * Builds the leave-game confirmation panel. goBack shows it.
     */
    private void initExitDialog() {
        Window.WindowStyle panelStyle = new Window.WindowStyle();
        panelStyle.titleFont = bodyFont;
        panelStyle.titleFontColor = Color.BLACK;
        (exitDialog = new ExitConfirmDialog(panelStyle, this, metrics, game, resources, bodyFont)).setMovable(false);
        exitDialog.setBounds(0.0F, 0.0F, width, height);
        (exitWrapper = new Container<>(exitDialog)).setSize(width, height);
        exitWrapper.setPosition(0.0F, 0.0F);
        exitWrapper.setTransform(true);
        // Zero scale keeps the panel invisible until goBack grows it. setTransform(true) is what
        // makes a Group's scale affect drawing.
        exitWrapper.setScale(0.0F, 0.0F);
        addActor(exitWrapper);
    }

    /**
     * Deselects and forgets both selected cells. Either slot may already be empty.
     */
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

    /**
     * Builds the reward panel with a font of its own at half the cell size. showRewardDialog opens
     * it.
     */
    private void initRewardDialog() {
        Window.WindowStyle panelStyle = new Window.WindowStyle();
        panelStyle.titleFont = resources.createFont("OpenSans-Medium.ttf", (int) (metrics.getCellSize() * 0.5F));
        panelStyle.titleFontColor = resources.getTextColor();
        (rewardDialog = new RewardDialog(panelStyle, metrics, game, this, resources)).setMovable(false);
        rewardDialog.setBounds(0.0F, 0.0F, metrics.getWidth(), metrics.getHeight());
        (rewardWrapper = new Container<>(rewardDialog)).setSize(metrics.getWidth(), metrics.getHeight());
        rewardWrapper.setPosition(0.0F, 0.0F);
        rewardWrapper.setTransform(true);
        rewardWrapper.setScale(0.0F, 0.0F);
        addActor(rewardWrapper);
    }

    /**
     * Creates the score, total-score, level-number and target-score labels and places them.
     */
    private void initHud() {
        Label.LabelStyle scoreStyle = new Label.LabelStyle();
        scoreStyle.font = scoreFont;
        String scoreText = String.valueOf(score);
        (scoreLabel = new Label(scoreText, scoreStyle)).setColor(resources.getScoreColor());
        float[] scoreSize = resources.measureText(scoreText, scoreFont);
        // The score is centred by measuring its text. For example, width 600 and text width 80 put
        // it at x = 260.
        float scoreX = (width - scoreSize[0]) * 0.5F;
        // The score sits one bottom margin plus a fifth of a cell below the layout top, level with
        // the menu row.
        float scoreY = metrics.getHeight() - bottomMargin - metrics.getCellSize() * 0.2F;
        scoreLabel.setPosition(scoreX, scoreY);
        addActor(scoreLabel);

        Label.LabelStyle totalScoreStyle = new Label.LabelStyle();
        totalScoreStyle.font = boldFont;
        String totalScoreText = String.valueOf(game.getGameData().getTotalScore());
        (totalScoreLabel = new Label(totalScoreText, totalScoreStyle)).setColor(new Color(0xB6691CFF));
        addActor(totalScoreLabel);

        Label.LabelStyle levelNumberStyle = new Label.LabelStyle();
        levelNumberStyle.font = labelFont;
        String levelNumberText = "Level " + (game.getGameData().getLevel() + 1);
        (levelNumberLabel = new Label(levelNumberText, levelNumberStyle)).setColor(new Color(0xB6691CFF));
        addActor(levelNumberLabel);

        float iconSize = metrics.getCellSize() * 0.6F;
        Actor targetIcon = new FittedImage(resources.getTargetScoreIcon(), iconSize, iconSize);
        // The target icon sits 1.2 icon heights below the menu button, so menuButton must already
        // exist.
        targetIcon.setBounds(metrics.getCellSize() * 0.2F, menuButton.getY() - 1.2F * iconSize, iconSize, iconSize);
        addActor(targetIcon);

        Label.LabelStyle targetStyle = new Label.LabelStyle();
        targetStyle.font = counterFont;
        String targetText = " " + targetScore;
        (targetScoreLabel = new Label(targetText, targetStyle)).setColor(new Color(0xB6691CFF));
        float[] targetSize = resources.measureText(targetText, counterFont);
        float targetX = targetIcon.getX() + iconSize;
        float iconY = targetIcon.getY();
        float targetHeight = targetSize[1];
        // The label is first centred on the icon's height and then lowered by 0.8 of its own text
        // height.
        targetScoreLabel.setPosition(targetX, iconY + (iconSize - targetHeight) * 0.5F - targetHeight * 0.8F);
        addActor(targetScoreLabel);
        layoutTopLabels();
    }

    /**
     * Label holding the level's target score. loadLevel refreshes its text.
     */
    private Label targetScoreLabel;

    /**
     * Builds the level-complete panel. onLevelComplete fills it and shows it.
     */
    private void initLevelScreen() {
        Window.WindowStyle panelStyle = new Window.WindowStyle();
        panelStyle.titleFont = bodyFont;
        panelStyle.titleFontColor = Color.BLACK;
        (levelScreen = new LevelScreen(panelStyle, metrics, game, this, resources)).setMovable(false);
        levelScreen.setBounds(0.0F, 0.0F, width, height);
        (levelWrapper = new Container<>(levelScreen)).setSize(width, height);
        levelWrapper.setPosition(0.0F, 0.0F);
        levelWrapper.setTransform(true);
        levelWrapper.setScale(0.0F, 0.0F);
        addActor(levelWrapper);
    }

    /**
     * Sets a cell up for a flip-in. Axis 1 selects mode 1, and any other value selects mode 2.
     */
    private void prepareFlip(BoardCell cell, int axis) {
        // The origin is the cell's centre. Width is used for both axes, which fits square cells.
        cell.setOrigin(cell.getWidth() * 0.5F, cell.getWidth() * 0.5F);
        if (axis == 1) {
            cell.setMode(1);
        } else {
            cell.setMode(2);
        }
    }

    /**
     * Each task spawns one confetti variant at its own x. startBursts decides when they fire.
     */
    private void initBurstTimers() {
        burstTimer1 = new Timer.Task() {
            @Override
            public void run() {
                spawnBurstEffect(1, burstScale1 * burstSpacingX, burstY);
            }
        };
        burstTimer2 = new Timer.Task() {
            @Override
            public void run() {
                spawnBurstEffect(2, burstScale2 * burstSpacingX, burstY);
            }
        };
        burstTimer3 = new Timer.Task() {
            @Override
            public void run() {
                spawnBurstEffect(3, burstScale3 * burstSpacingX, burstY);
            }
        };
        burstTimer4 = new Timer.Task() {
            @Override
            public void run() {
                spawnBurstEffect(4, burstScale4 * burstSpacingX, burstY);
            }
        };
    }

    /**
     * Sets the score and its text without re-centring, unlike addScore.
     */
    private void setScoreText(int value) {
        score = value;
        scoreLabel.setText(String.valueOf(value));
    }

    /**
     * Each marker is three cells square and is parked off-screen at (-height, -height) until
     * showCornerMarkers moves it.
     */
    private void initCornerMarkers() {
        for (int index = 0; index < 6; index++) {
            IndexedTextureActor marker = new IndexedTextureActor(index, resources.getZone(),
                    metrics.getCellSize() * 3.0F, metrics.getCellSize() * 3.0F);
            marker.setBounds(-height, -height, metrics.getCellSize() * 3.0F, metrics.getCellSize() * 3.0F);
            addActor(marker);
            cornerMarkers[index] = marker;
        }
    }

    // After failed attempts the target score moves halfway towards the last score
    private void updateTargetScore() {
        int currentTarget = game.getGameData().getTargetScore();
        int lastScore = game.getGameData().getLastScore();
        // Example: target 100 with last score 60 gives 100 - 40/2 = 80. Last score 140 also gives
        // 80, because the absolute gap is used. The result is clamped at 0 and written to both the
        // saved data and level.
        if (game.getGameData().getAttempts() > 0) {
            int adjusted = currentTarget - Math.abs(currentTarget - lastScore) / 2;
            if (adjusted < 0) {
                adjusted = 0;
            }
            game.getGameData().setTargetScore(adjusted);
            level.setTargetScore(adjusted);
            game.saveGameData();
        } else {
            // On a first attempt the saved target goes to the level unchanged.
            level.setTargetScore(currentTarget);
        }
    }

    /**
     * After delay seconds the cell grows back to full size over 0.5 s if the inherited visible
     * flag is false. If the flag is true the task calls cancel() and does not animate.
     */
    private void scheduleCellAnimation(final BoardCell cell, float delay) {
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                if (!visible) {
                    cell.getMode();
                    cell.addAction(Actions.scaleTo(1.0F, 1.0F, 0.5F));
                } else {
                    cancel();
                }
            }
        }, delay);
    }

    /**
     * Wrapping the check in an action defers it until the sequence reaches it, after the earlier
     * delays.
     */
    private RunnableAction checkLostAction() {
        return Actions.run(new Runnable() {
            @Override
            public void run() {
                levelLost = isLevelLost();
            }
        });
    }

    /**
     * Loads the four confetti effects into four small pools, one per burst timer.
     */
    private void initConfetti() {
        List<Integer> particles = new ArrayList<>();
        particles.add(1);
        particles.add(2);
        particles.add(3);
        particles.add(4);
        // Shuffling gives each pool a random one of the four effect files, chosen once when the
        // screen is built.
        Collections.shuffle(particles);
        ParticleEffect effect1 = createConfettiEmitter(particles.get(0));
        ParticleEffect effect2 = createConfettiEmitter(particles.get(1));
        ParticleEffect effect3 = createConfettiEmitter(particles.get(2));
        ParticleEffect effect4 = createConfettiEmitter(particles.get(3));
        // The effects scale with the cell size. A 100-unit cell gives scale 1.
        float scale = metrics.getCellSize() * 0.01F;
        effect1.scaleEffect(scale);
        effect2.scaleEffect(scale);
        effect3.scaleEffect(scale);
        effect4.scaleEffect(scale);
        // Each pool starts with 1 free effect and keeps at most 2.
        confettiEmitter1 = new ParticleEffectPool(effect1, 1, 2);
        confettiEmitter2 = new ParticleEffectPool(effect2, 1, 2);
        confettiEmitter3 = new ParticleEffectPool(effect3, 1, 2);
        confettiEmitter4 = new ParticleEffectPool(effect4, 1, 2);
    }

    // True when the level is lost: no merge possible and target score not reached
    private boolean isLevelLost() {
        // A filled target is a target cell whose mask is not empty.
        filledTargets.clear();
        cellsOnBoard.clear();
        for (BoardCell cell : cells) {
            if (!cell.getMask().isEmpty() && cell.getState().isTarget()) {
                filledTargets.add(cell);
            }
            // Removed cells are parked at x = -width, so x > 0 is what counts a cell as still on
            // the board.
            if (cell.getX() > 0.0F) {
                cellsOnBoard.add(cell);
            }
        }
        // With exactly two cells left, the level is lost when collectCells reports that they
        // cannot meet, because no other pair remains.
        if (cellsOnBoard.size() == 2 && !collectCells(cellsOnBoard.get(0), cellsOnBoard.get(1)).isEmpty()) {
            return true;
        }
        // Two or more filled targets keep the game going whatever the score.
        if (filledTargets.size() >= 2) {
            return false;
        }
        // A loss with a reason comes only when no filled target remains and the score is short. A
        // single filled target returns false.
        if (filledTargets.isEmpty() && score < targetScore) {
            failReason = "Score is less than target score.";
            return true;
        }
        return false;
    }

    private void initCellPositions() {
        cellPositions = new Point[54];
        // rowY starts at the bottom plus padding and grows. In the stage's y-up coordinates,
        // position 0 is the lower-left cell and 53 the top-right.
        float rowY = metrics.getBottom() + metrics.getPadding();
        float startX = metrics.getLeft() + metrics.getPadding();
        float cellX = startX;
        // Positions run row by row. A new row starts whenever index is a multiple of
        // metrics.getColumns(), and each row is one cell plus gap further along y than the last.
        // The rest of the class splits positions with % 6 and / 6, so the two only agree when
        // getColumns() returns 6, giving 9 rows; position 14 is then row 2, column 2.
        for (int index = 0; index < 54; index++) {
            if (index % metrics.getColumns() == 0) {
                if (index != 0) {
                    rowY = rowY + metrics.getCellSize() + metrics.getGap();
                }
                cellX = startX;
            } else {
                cellX = cellX + metrics.getCellSize() + metrics.getGap();
            }
            cellPositions[index] = new Point(cellX, rowY);
        }
    }

    /**
     * Counts the non-null cells in a group whose mask value equals value.
     */
    private int countMatching(BoardCell[] group, int value) {
        int count = 0;
        for (BoardCell cell : group) {
            if (cell != null && cell.getMask().getValue() == value) {
                count++;
            }
        }
        return count;
    }

    /**
     * Value v maps to slot v - 1 in each of the three arrays. For example, value 5 tries slot 4 of
     * pieces1, then pieces2, then pieces3. Returns null when all three are in use, and the caller
     * then shows no piece.
     */
    private TextureActor findFreePiece(int value) {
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
    private BoardCell[] getCornerCells(IndexedTextureActor corner) {
        int cornerIndex = corner.getIndex();
        BoardCell[] group = new BoardCell[9];
        // With six columns, corners 0 and 1 cover rows 0 to 2 (columns 0 to 2 and 3 to 5), corners
        // 2 and 3 cover rows 3 to 5, and corners 4 and 5 cover rows 6 to 8. Slots run bottom row
        // first, so slots 6 to 8 are the top row. Empty positions leave null slots.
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

    /**
     * Starts the rise-and-release tween on a piece that findFreePiece handed out.
     */
    private void animatePiece(TextureActor piece) {
        piece.addAction(createPieceTween(piece));
    }

    /**
     * Returns an action that clears a 3x3 block when the sequence reaches it. Each cell explodes,
     * loses its target flag and mask, and leaves the board.
     */
    private RunnableAction collectCellsAction(final BoardCell[] group) {
        return Actions.run(new Runnable() {
            @Override
            public void run() {
                for (int j = 0; j < 9; j++) {
                    BoardCell removed = group[j];
                    if (removed != null) {
                        spawnBombEffect(removed.getX() + removed.getWidth() * 0.5F, removed.getY() + removed.getWidth() * 0.5F);
                        removed.getState().setTarget(false);
                        removed.getState().getMask().clear();
                        // Moving the cell to x = -width is what takes it out of isLevelLost's
                        // on-board count.
                        removed.setX(-width);
                        int removedPosition = removed.getPosition();
                        removed.setPosition(-1);
                        // Slots 6 to 8 are the block's top row. After one of them goes, the cells
                        // above that column drop three rows into the cleared block.
                        if (j == 6 || j == 7 || j == 8) {
                            shiftColumnByThree(removedPosition);
                        }
                    }
                }
            }
        });
    }

    /**
     * Linear search by board index. Returns null for empty positions, and never matches -1 unless
     * a cell holds it.
     */
    private BoardCell findCellAt(int position) {
        for (BoardCell cell : cells) {
            if (cell.getPosition() == position) {
                return cell;
            }
        }
        return null;
    }

    /**
     * Linear search by cell id, which initCells sets to 0 to 53.
     */
    private BoardCell findCellById(int id) {
        for (BoardCell cell : cells) {
            if (cell.getId() == id) {
                return cell;
            }
        }
        return null;
    }

    /**
     * Gives a block's anchor point. When no cell sits at the position, the off-screen point keeps
     * that marker hidden.
     */
    private Point cornerPosition(int position) {
        BoardCell cell = findCellAt(position);
        if (cell != null) {
            return new Point(cell.getX(), cell.getY());
        }
        return new Point(-height, -height);
    }

    /**
     * Places each marker on the lower-left cell of its block, at positions 0, 3, 18, 21, 36 and
     * 39.
     */
    private void showCornerMarkers() {
        Point first = cornerPosition(0);
        cornerMarkers[0].setPosition(first.getX(), first.getY());
        Point second = cornerPosition(3);
        cornerMarkers[1].setPosition(second.getX(), second.getY());
        Point third = cornerPosition(18);
        cornerMarkers[2].setPosition(third.getX(), third.getY());
        Point fourth = cornerPosition(21);
        cornerMarkers[3].setPosition(fourth.getX(), fourth.getY());
        Point fifth = cornerPosition(36);
        cornerMarkers[4].setPosition(fifth.getX(), fifth.getY());
        Point sixth = cornerPosition(39);
        cornerMarkers[5].setPosition(sixth.getX(), sixth.getY());
    }

    /**
     * Returns an action that parks all six markers off-screen, so a cleared block shows no marker.
     */
    private RunnableAction moveCornerMarkers() {
        return Actions.run(new Runnable() {
            @Override
            public void run() {
                for (IndexedTextureActor marker : cornerMarkers) {
                    marker.setPosition(-height, -height);
                }
            }
        });
    }

    /**
     * Replays the flip-in on every cell. It runs after a level is loaded or the screen is shown.
     */
    private void refreshCellsAfterLoad() {
        for (BoardCell cell : cells) {
            // clearActions stops any tween still running from the previous board.
            cell.clearActions();
            // randomInRange(1, 2) picks the axis for each cell. Mode 1 squashes width to zero and
            // mode 2 squashes height, and scheduleCellAnimation restores full scale after 0.5 s.
            prepareFlip(cell, GameScreen.randomInRange(1, 2));
            if (cell.getMode() == 1) {
                cell.setScale(0.0F, 1.0F);
            } else {
                cell.setScale(1.0F, 0.0F);
            }
            cell.setVisible(true);
            scheduleCellAnimation(cell, 0.5F);
        }
    }

    /**
     * The move is followed by an equal delay, so a 0.25 s move takes 0.5 s of the cell's action
     * queue. moveTo uses an absolute point, so the cell lands exactly on its board position.
     */
    private SequenceAction buildMoveAnimation(Point pos, float duration) {
        SequenceAction sequence = new SequenceAction();
        sequence.addAction(Actions.sequence(Actions.moveTo(pos.getX(), pos.getY(), duration)));
        sequence.addAction(Actions.delay(duration));
        return sequence;
    }

    /**
     * Returns an action that runs checkState after the lost and won flags have been set.
     */
    private RunnableAction checkStatusAction() {
        return Actions.run(new Runnable() {
            @Override
            public void run() {
                checkState();
            }
        });
    }

    /**
     * canAdvanceLevel returns false while levelLost is set, so at most one branch applies. With
     * neither flag set, play continues.
     */
    private void checkState() {
        System.out.println("------------------------------- STATUS CHECK WORKS: " + levelLost + "   " + levelWon);
        if (levelLost) {
            showFailDialog();
            game.playSound(resources.getFailSound());
        } else {
            if (!levelWon) {
                return;
            }
            // On a win the remaining cells are blown off at once, and the level-complete panel
            // with confetti follows two seconds later.
            clearBoard();
            scheduleLevelComplete(2);
            game.playSound(resources.getSuccessSound());
        }
    }

    /**
     * Runs at the end of a piece's tween and marks the piece free again for findFreePiece.
     */
    private RunnableAction hidePieceAction(final TextureActor piece) {
        return Actions.run(new Runnable() {
            @Override
            public void run() {
                piece.setInUse(false);
            }
        });
    }

    /**
     * Stores canAdvanceLevel's answer. When it is true, the score has also been added to the saved
     * total.
     */
    private RunnableAction checkWinAction() {
        return Actions.run(new Runnable() {
            @Override
            public void run() {
                levelWon = canAdvanceLevel();
            }
        });
    }

    /**
     * Handles a tap on a board cell. In bomb mode the cell is destroyed; otherwise the tap builds
     * a pair and resolves it once both slots hold a cell.
     */
    private void handleCellTap(BoardCell cell) {
        if (cell.getState().isBombMode()) {
            bombModeActive = false;
            addScore(cell.getMask().getValue());
            removeCellFromBoard(cell);
            int bombs = game.getGameData().getBombs();
            // The bomb count never goes below zero. For example, 3 becomes 2, 1 becomes 0, and 0
            // stays 0.
            int remaining = bombs > 1 ? bombs - 1 : 0;
            game.getGameData().setBombs(remaining);
            game.saveGameData();
            updateBombsLabel();
        } else {
            System.out.println("-------------------------------- 1");
            // Tapping an already selected cell deselects it and empties whichever slot held it.
            // Locked cells can never be selected.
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
                // The cell fills the first empty slot in order.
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
                // Whether the pair may resolve depends on what lies between the two positions and
                // on their masks.
                List<BoardCell> blocking = findBlockingCells(firstSelected.getPosition(), secondSelected.getPosition());
                if (blocking.isEmpty()) {
                    System.out.println("-------------------------------- 4");
                    resolveSelection();
                    System.out.println("control point");
                } else {
                    System.out.println("-------------------------------- 5");
                    // Each blocker blinks and plays the error sound once. Then the pair is dropped
                    // so the player starts again.
                    for (BoardCell blocker : blocking) {
                        blocker.blink();
                        game.playSound(resources.getErrorSound());
                    }
                    clearSelection();
                }
            }
        }
    }

    /**
     * Decides the win and commits it. It needs no loss, no filled target left and a score at least
     * equal to the target.
     */
    private boolean canAdvanceLevel() {
        if (!levelLost && allTargetsCleared()) {
            int totalScore = game.getGameData().getTotalScore();
            int current = score;
            int newTotal = totalScore + current;
            // Example: total 500, score 120 and target 100 store a total of 620 and save. A score
            // of 90 changes nothing and returns false.
            if (current >= targetScore) {
                game.getGameData().setTotalScore(newTotal);
                int bestScore = game.getGameData().getBestScore();
                if (score > bestScore) {
                    game.getGameData().setBestScore(score);
                }
                game.saveGameData();
                return true;
            }
        }
        return false;
    }

    /**
     * Handles a tap on a corner marker. It clears the marker's 3x3 block, scores pairs of equal
     * values in it and spends one move.
     */
    private void handleCornerTap(IndexedTextureActor corner) {
        areaModeActive = false;
        resources.getEraseSound().play();
        BoardCell[] group = getCornerCells(corner);
        int[] counts = new int[9];
        // counts[k] is the number of block cells whose value is k + 1, so only values 1 to 9 are
        // counted.
        for (int k = 0; k < 9; k++) {
            counts[k] = countMatching(group, k + 1);
        }
        // Every pair of equal values scores its value
        int bonus = 0;
        // Integer division keeps whole pairs. Three cells of value 3 and two of value 5 give 3/2*3
        // + 2/2*5 = 3 + 5 = 8.
        for (int k = 0; k < 9; k++) {
            bonus += counts[k] / 2 * (k + 1);
        }
        addScore(bonus);
        int moves = game.getGameData().getMoves();
        // Moves never go below zero: 1 becomes 0, and 0 stays 0.
        int remaining = moves > 1 ? moves - 1 : 0;
        game.getGameData().setMoves(remaining);
        game.saveGameData();
        updateMovesLabel();
        // The markers go first, then 0.25 later the block is cleared. The 0.75 wait matches the
        // three-row drop in shiftColumnByThree, so the checks see the settled board.
        // checkLostAction must come before checkWinAction, since canAdvanceLevel refuses while
        // levelLost is set.
        SequenceAction sequence = new SequenceAction();
        sequence.addAction(Actions.sequence(moveCornerMarkers()));
        sequence.addAction(Actions.delay(0.25F));
        sequence.addAction(Actions.sequence(collectCellsAction(group)));
        sequence.addAction(Actions.delay(0.75F));
        sequence.addAction(checkLostAction());
        sequence.addAction(checkWinAction());
        sequence.addAction(checkStatusAction());
        addAction(sequence);
    }

    /**
     * Puts back the board saved by the latest pushUndoState. It must only be called with a
     * non-empty stack, which the undo button checks.
     */
    private void restoreProgress() {
        Snapshot previous = undoStack.pop();
        int restoredScore = previous.getScore();
        List<CellState> items = previous.getCells();
        for (int index = 0; index < 54; index++) {
            // Entry index matches cell id because pushUndoState saves cells in id order.
            CellState data = items.get(index);
            BoardCell cell = findCellById(data.getId());
            BitMask savedMask = data.getMask().clone();
            // The one-argument setPosition stores the board index that findCellAt reads through
            // getPosition. The two-float form places the actor, at cellPositions for a real index
            // or at (-height, -height) for -1.
            cell.setPosition(data.getPosition());
            if (data.getPosition() != -1) {
                cell.setPosition(cellPositions[data.getPosition()].getX(), cellPositions[data.getPosition()].getY());
            } else {
                cell.setPosition(-height, -height);
            }
            cell.setMask(savedMask);
            cell.setSelected(false);
            cell.getState().setTarget(data.isTarget());
            cell.getState().setLocked(data.isLocked());
            // Empty masks keep whatever shape images the cell already had.
            if (!savedMask.isEmpty()) {
                cell.setShapeImages(resources.getShapeImage(savedMask), resources.getSmallShapeImage(savedMask));
            }
        }
        // setScoreText leaves the label where it was, without re-centring.
        setScoreText(restoredScore);
    }

    /**
     * Draws and advances every live particle effect and returns finished ones to their pools.
     */
    private void drawEffects(Batch batch, float delta) {
        if (bombEffects.size == 0) {
            clearBombEffects();
        }
        // Walking backwards lets removeIndex drop a finished effect without skipping the next one.
        for (int index = bombEffects.size - 1; index >= 0; index--) {
            ParticleEffectPool.PooledEffect effect = bombEffects.get(index);
            effect.draw(batch, delta);
            if (effect.isComplete()) {
                effect.free();
                bombEffects.removeIndex(index);
            }
        }
        for (int index = burstEffects.size - 1; index >= 0; index--) {
            ParticleEffectPool.PooledEffect effect = burstEffects.get(index);
            effect.draw(batch, delta);
            if (effect.isComplete()) {
                effect.free();
                burstEffects.removeIndex(index);
            }
        }
        // Leaves are drawn last, so they appear above explosions and confetti.
        if (leafEffects.size == 0) {
            clearLeafEffects();
        }
        for (int index = leafEffects.size - 1; index >= 0; index--) {
            ParticleEffectPool.PooledEffect effect = leafEffects.get(index);
            effect.draw(batch, delta);
            if (effect.isComplete()) {
                effect.free();
                leafEffects.removeIndex(index);
            }
        }
    }

    private void updateMovesLabel() {
        int moves = game.getGameData().getMoves();
        movesLabel.setText("" + moves);
    }

    /**
     * Returns an action that sets a cell's mask and shape images when it runs. This lets the
     * change wait behind earlier steps in a sequence.
     */
    private RunnableAction setCellMaskAction(final BoardCell cell, final BitMask mask) {
        return Actions.run(new Runnable() {
            @Override
            public void run() {
                cell.setMask(mask);
                cell.setShapeImages(resources.getShapeImage(mask), resources.getSmallShapeImage(mask));
            }
        });
    }

    private void updateBombsLabel() {
        int bombs = game.getGameData().getBombs();
        bombsLabel.setText("" + bombs);
    }

    /** Add {@code value} to the board score and re-centre the score label. */
    private void addScore(int value) {
        int total = score += value;
        scoreLabel.setText(String.valueOf(total));
        // Example: with width 600 and a measured text width of 80, the label moves to x = 260 and
        // keeps its y.
        float[] size = resources.measureText(String.valueOf(score), scoreFont);
        float labelX = (width - size[0]) * 0.5F;
        scoreLabel.setPosition(labelX, scoreLabel.getY());
    }

    /**
     * Parks all six markers off-screen, which turns the area tool's display off.
     */
    private void hideCornerMarkers() {
        for (int index = 0; index < 6; index++) {
            cornerMarkers[index].setPosition(-height, -height);
        }
    }

    private void updateStarsLabel() {
        int stars = game.getGameData().getStars();
        starsLabel.setText("" + stars);
    }

    /**
     * Saves every cell's board index, mask (through clone()), target flag and locked flag, along
     * with the score.
     */
    private void pushUndoState() {
        List<CellState> saved = new ArrayList<>();
        for (int index = 0; index < 54; index++) {
            // Cells are read by id 0 to 53, so the list is in id order. restoreProgress relies on
            // this.
            BoardCell cell = findCellById(index);
            saved.add(new CellState(index, cell.getPosition(), cell.getMask().clone(),
                    cell.getState().isTarget(), cell.getState().isLocked()));
        }
        undoStack.push(new Snapshot(saved, score));
    }

    /**
     * level and targetIndices take the backup objects themselves. loadLevel then rebuilds the
     * board from them at the current levelIndex.
     */
    private void restartLevel() {
        targetIndices = targetIndicesBackup;
        level = levelBackup;
        loadLevel(levelIndex);
    }

    /**
     * Takes both selected cells off the board and closes the gaps they leave.
     */
    private void removeSelectedPair() {
        int firstPosition = firstSelected.getPosition();
        int secondPosition = secondSelected.getPosition();
        // Row and column assume six columns. For example, position 14 is column 2, row 2.
        int firstColumn = firstPosition % 6;
        int secondColumn = secondPosition % 6;
        int firstRow = firstPosition / 6;
        int secondRow = secondPosition / 6;
        firstSelected.setX(-width);
        secondSelected.setX(-width);
        // Positions were read above because these calls overwrite them with -1.
        firstSelected.setPosition(-1);
        secondSelected.setPosition(-1);
        // In one column, the cells above the upper of the two positions drop two rows and fill
        // both holes. In different columns, each column drops one row through slideBothGroups.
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
     * Drops the cells above a removed position by one row, with a 0.25 s move.
     */
    private void shiftColumnByOne(int position) {
        int[] above = grid.columnUp(position);
        // Each lookup happens after earlier cells were renumbered. This relies on columnUp listing
        // the nearest position first; otherwise a cell just moved would be found and moved again.
        for (int k = 0; k < above.length; k++) {
            BoardCell cell = findCellAt(above[k]);
            if (cell != null) {
                cell.addAction(buildMoveAnimation(cellPositions[above[k] - 6], 0.25F));
                // The board index changes at once, while the tween is still playing, so later
                // checks see the settled layout.
                cell.setPosition(above[k] - 6);
            }
        }
    }

    /**
     * A single stage listener sends touches on cells and on corner markers to their handlers.
     * Other targets are ignored.
     */
    private void initTouchListener() {
        addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (event.getTarget() instanceof BoardCell) {
                    BoardCell cell = (BoardCell) event.getTarget();
                    handleCellTap(cell);
                } else if (event.getTarget() instanceof IndexedTextureActor) {
                    IndexedTextureActor corner = (IndexedTextureActor) event.getTarget();
                    handleCornerTap(corner);
                }
            }
        });
    }

    /**
     * Drops the column above each of two positions by one row. It is used when the removed pair
     * lies in different columns.
     */
    private void slideBothGroups(int selectedPosition, int referencedPosition) {
        int[] groupA = grid.columnUp(selectedPosition);
        int n = 0;
        for (int m = 0; m < groupA.length; m++) {
            BoardCell cell = findCellAt(groupA[m]);
            if (cell != null) {
                cell.addAction(buildMoveAnimation(cellPositions[groupA[m] - 6], 0.25F));
                cell.setPosition(groupA[m] - 6);
            }
        }
        int[] groupB = grid.columnUp(referencedPosition);
        for (; n < groupB.length; n++) {
            BoardCell cell = findCellAt(groupB[n]);
            if (cell != null) {
                cell.addAction(buildMoveAnimation(cellPositions[groupB[n] - 6], 0.25F));
                cell.setPosition(groupB[n] - 6);
            }
        }
    }

    /**
     * Right-aligns the total score and level number near the top. It must run again whenever their
     * text changes, as loadLevel does.
     */
    private void layoutTopLabels() {
        String totalText = totalScoreLabel.getText().toString();
        float[] totalSize = resources.measureText(totalText, boldFont);
        String levelText = levelNumberLabel.getText().toString();
        float[] levelSize = resources.measureText(levelText, labelFont);
        // With cell size 100 and text heights of 20 (level) and 30 (total), spacing is (150 - 20 -
        // 30) / 3 ≈ 33.3. The total sits at height - 33.3 - 45, and the level a further 33.3 + 20
        // below.
        float spacing = (metrics.getCellSize() * 1.5F - levelSize[1] - totalSize[1]) / 3.0F;
        // Each label ends 0.2 cell from the right edge, using its measured width.
        float totalX = width - totalSize[0] - metrics.getCellSize() * 0.2F;
        float totalY = totalScoreLabelY = height - spacing - totalSize[1] * 1.5F;
        totalScoreLabel.setPosition(totalX, totalY);
        float levelX = width - levelSize[0] - metrics.getCellSize() * 0.2F;
        float levelY = totalScoreLabelY - spacing - levelSize[1];
        levelNumberLabel.setPosition(levelX, levelY);
    }

    /**
     * Drops the cells above a position by two rows over a 0.5 s move, closing two holes in one
     * column.
     */
    private void shiftColumnByTwo(int position) {
        int[] above = grid.columnUp(position);
        for (int k = 0; k < above.length; k++) {
            BoardCell cell = findCellAt(above[k]);
            if (cell != null) {
                cell.addAction(buildMoveAnimation(cellPositions[above[k] - 12], 0.5F));
                cell.setPosition(above[k] - 12);
            }
        }
    }

    /**
     * Explodes one cell for a bomb, scores nothing here, and closes the hole above it. The caller
     * adds the score.
     */
    private void removeCellFromBoard(BoardCell cell) {
        resources.getBombSound().play();
        spawnBombEffect(cell.getX() + cell.getWidth() * 0.5F, cell.getY() + cell.getWidth() * 0.5F);
        cell.getState().setTarget(false);
        cell.getState().getMask().clear();
        cell.setX(-width);
        int position = cell.getPosition();
        cell.setPosition(-1);
        // Bomb mode ends for every cell after one use.
        clearBombMode();
        shiftColumnByOne(position);
        SequenceAction sequence = new SequenceAction();
        // The one-second wait outlasts the one-row drop, which takes 0.5 s including
        // buildMoveAnimation's delay.
        sequence.addAction(Actions.delay(1.0F));
        sequence.addAction(checkLostAction());
        sequence.addAction(checkWinAction());
        sequence.addAction(checkStatusAction());
        addAction(sequence);
    }

    /**
     * Drops the cells above a position by three rows over 0.75 s, after a 3x3 block is cleared.
     */
    private void shiftColumnByThree(int position) {
        int[] above = grid.columnUp(position);
        for (int k = 0; k < above.length; k++) {
            BoardCell cell = findCellAt(above[k]);
            if (cell != null) {
                cell.addAction(buildMoveAnimation(cellPositions[above[k] - 18], 0.75F));
                cell.setPosition(above[k] - 18);
            }
        }
    }

    /**
     * Only locked or filled cells explode and lose their flags. Every cell, filled or not, is then
     * moved off to the left.
     */
    private void clearBoard() {
        for (BoardCell cell : cells) {
            if (cell.getState().isLocked() || !cell.getState().getMask().isEmpty()) {
                spawnBombEffect(cell.getX() + cell.getWidth() * 0.5F, cell.getY() + cell.getWidth() * 0.5F);
                cell.getState().setTarget(false);
                cell.getState().getMask().clear();
            }
            cell.setX(-width);
        }
    }

    /**
     * Takes the first selected cell off the board and lets its column drop one row. The second
     * cell stays.
     */
    private void removeFirstSelected() {
        int position = firstSelected.getPosition();
        firstSelected.setX(-width);
        firstSelected.setPosition(-1);
        shiftColumnByOne(position);
    }

    // Cells lying between the two selected positions that block a merge
    private List<BoardCell> findBlockingCells(int firstPosition, int secondPosition) {
        List<BoardCell> blocking = new ArrayList<>();
        int firstColumn = firstPosition % 6;
        int secondColumn = secondPosition % 6;
        int firstRow = firstPosition / 6;
        int secondRow = secondPosition / 6;
        int[] line;
        // The line comes from grid in the direction of the second position. For positions 2 and 20
        // (column 2, rows 0 and 3) it is grid.columnUp(2).
        if (firstColumn == secondColumn) {
            if (firstRow < secondRow) {
                line = grid.columnUp(firstPosition);
            } else {
                line = grid.columnDown(firstPosition);
            }
        } else if (firstColumn < secondColumn) {
            if (firstRow < secondRow) {
                line = grid.diagonalUpRight(firstPosition);
            } else if (firstRow > secondRow) {
                line = grid.diagonalDownRight(firstPosition);
            } else if (firstRow == secondRow) {
                line = grid.rowRight(firstPosition);
            } else {
                line = null;
            }
        } else if (firstColumn > secondColumn) {
            if (firstRow < secondRow) {
                line = grid.diagonalUpLeft(firstPosition);
            } else if (firstRow > secondRow) {
                line = grid.diagonalDownLeft(firstPosition);
            } else if (firstRow == secondRow) {
                line = grid.rowLeft(firstPosition);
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
            // Every occupied position before the second one on the line blocks. Occupied means
            // locked or holding a non-empty mask.
            for (; index < targetIndex; index++) {
                BoardCell cell = findCellAt(line[index]);
                if (cell != null && (cell.getState().isLocked() || !cell.getMask().isEmpty())) {
                    blocking.add(cell);
                }
            }
            // When the second position is not on the line, for example when the pair shares no
            // row, column or diagonal that grid returns, the second cell itself is reported and
            // the tap is refused.
            if (targetIndex == -1) {
                blocking.add(secondSelected);
            }
        } else {
            blocking.add(secondSelected);
        }
        // With a clear path the masks are tested on clone() results. The pair is still refused
        // when the combination is not full, the masks differ and either cell is a target.
        if (blocking.isEmpty()) {
            BitMask firstMask = firstSelected.getMask().clone();
            BitMask secondMask = secondSelected.getMask().clone();
            secondMask.combine(firstMask);
            if (!secondMask.equals(allBits) && !secondSelected.getMask().equals(firstSelected.getMask())
                    && (secondSelected.getState().isTarget() || firstSelected.getState().isTarget())) {
                blocking.add(firstSelected);
                blocking.add(secondSelected);
            }
        }
        return blocking;
    }

    /**
     * Takes the second selected cell off the board and lets its column drop one row.
     */
    private void removeSecondSelected() {
        int position = secondSelected.getPosition();
        secondSelected.setX(-width);
        secondSelected.setPosition(-1);
        shiftColumnByOne(position);
    }

    /**
     * Applies the same line and mask rules as findBlockingCells to any two cells, without the
     * selection fields. isLevelLost uses it to test the last two cells.
     */
    private List<BoardCell> collectCells(BoardCell first, BoardCell second) {
        List<BoardCell> blocking = new ArrayList<>();
        int firstPosition = first.getPosition();
        int secondPosition = second.getPosition();
        int firstColumn = firstPosition % 6;
        int secondColumn = secondPosition % 6;
        int firstRow = firstPosition / 6;
        int secondRow = secondPosition / 6;
        int[] line;
        if (firstColumn == secondColumn) {
            if (firstRow < secondRow) {
                line = grid.columnUp(firstPosition);
            } else {
                line = grid.columnDown(firstPosition);
            }
        } else if (firstColumn < secondColumn) {
            if (firstRow < secondRow) {
                line = grid.diagonalUpRight(firstPosition);
            } else if (firstRow > secondRow) {
                line = grid.diagonalDownRight(firstPosition);
            } else if (firstRow == secondRow) {
                line = grid.rowRight(firstPosition);
            } else {
                line = null;
            }
        } else if (firstColumn > secondColumn) {
            if (firstRow < secondRow) {
                line = grid.diagonalUpLeft(firstPosition);
            } else if (firstRow > secondRow) {
                line = grid.diagonalDownLeft(firstPosition);
            } else if (firstRow == secondRow) {
                line = grid.rowLeft(firstPosition);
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
                BoardCell cell = findCellAt(line[index]);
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

    /**
     * Applies a pair the player selected and found unblocked. The outcome depends on the combined
     * mask and on whether the second mask is full.
     */
    private void resolveSelection() {
        System.out.println("-------------------------------- 7");
        // The snapshot is taken before any mask changes, so undo returns the board to how it was
        // before this pair.
        pushUndoState();
        BitMask firstMask = firstSelected.getMask();
        BitMask secondMask = secondSelected.getMask();
        // The values are read before the masks can be cleared below.
        int firstValue = firstMask.getValue();
        int secondValue = secondMask.getValue();
        BitMask combined = secondMask.combine(firstMask);
        System.out.println("-------------------------------- 8");
        firstSelected.setSelected(false);
        secondSelected.setSelected(false);
        SequenceAction sequence;
        RunnableAction lastAction;
        // With an empty combination, the first cell is removed when the second mask is partial and
        // different from the first. Otherwise both cells score and leave.
        if (combined.isEmpty()) {
            if (!secondMask.equals(allBits) && !secondMask.equals(firstMask)) {
                // When the removed first cell was locked, the surviving second cell becomes a
                // target.
                if (firstSelected.getState().isLocked()) {
                    secondSelected.getState().setTarget(true);
                }
                game.playSound(resources.getSelectSound());
                removeFirstSelected();
                sequence = new SequenceAction();
                sequence.addAction(Actions.delay(0.3F));
                sequence.addAction(checkLostAction());
                sequence.addAction(checkWinAction());
                sequence.addAction(checkStatusAction());
                sequence.addAction(pulseCellAction(secondSelected));
                // The cells are passed into the actions now, because clearSelection at the end of
                // this method empties both slots before any queued action runs.
                BoardCell remaining = secondSelected;
                lastAction = setCellMaskAction(remaining, remaining.getMask());
            } else {
                firstMask.clear();
                secondMask.clear();
                // The score rises by the smaller of the two values read earlier. For example, 3
                // and 6 add 3.
                addScore(firstValue <= secondValue ? firstValue : secondValue);
                // The floating piece uses the first cell's value and starts at the second cell's
                // board position.
                TextureActor piece = findFreePiece(firstValue);
                if (piece != null) {
                    piece.setPosition(cellPositions[secondSelected.getPosition()].getX(),
                            cellPositions[secondSelected.getPosition()].getY());
                    piece.setInUse(true);
                    animatePiece(piece);
                }
                spawnLeafAt(firstSelected.getX() + firstSelected.getWidth() * 0.5F, firstSelected.getY() + firstSelected.getWidth() * 0.5F);
                spawnLeafAt(secondSelected.getX() + secondSelected.getWidth() * 0.5F, secondSelected.getY() + secondSelected.getWidth() * 0.5F);
                if (!firstSelected.getState().isTarget() && !secondSelected.getState().isTarget()) {
                    game.playSound(resources.getMatchBlackSound());
                } else {
                    game.playSound(resources.getMatchRedSound());
                }
                // Both cells leave and their columns drop. The checks are queued without a wait.
                removeSelectedPair();
                sequence = new SequenceAction();
                sequence.addAction(checkLostAction());
                sequence.addAction(checkWinAction());
                lastAction = checkStatusAction();
            }
            sequence.addAction(lastAction);
            addAction(sequence);
        } else if (!secondMask.equals(allBits)) {
            firstSelected.setMask(combined);
            firstSelected.setShapeImages(resources.getShapeImage(combined), resources.getSmallShapeImage(combined));
            pulseCell(firstSelected);
            BoardCell other = secondSelected;
            other.setShapeImages(resources.getShapeImage(other.getMask()), resources.getSmallShapeImage(secondSelected.getMask()));
            pulseCell(secondSelected);
        } else {
            // The second mask is full, so only the second cell is cleared and removed. The status
            // checks run before setCellMaskAction gives the first cell the combined mask.
            secondMask.clear();
            spawnLeafAt(secondSelected.getX() + secondSelected.getWidth() * 0.5F, secondSelected.getY() + secondSelected.getWidth() * 0.5F);
            if (secondSelected.getState().isTarget()) {
                game.playSound(resources.getMatchRedSound());
            } else {
                game.playSound(resources.getMatchBlackSound());
            }
            removeSecondSelected();
            sequence = new SequenceAction();
            sequence.addAction(checkLostAction());
            sequence.addAction(checkWinAction());
            sequence.addAction(checkStatusAction());
            sequence.addAction(setCellMaskAction(firstSelected, combined));
            lastAction = pulseCellAction(firstSelected);
            sequence.addAction(lastAction);
            addAction(sequence);
        }
        // Both slots are emptied whatever the outcome, so the next tap starts a new pair.
        clearSelection();
    }

    /**
     * Each timer runs three times, once plus two repeats, 0.5 s apart. The starts are staggered by
     * 0.2 s, giving twelve bursts across the screen.
     */
    private void startBursts() {
        Timer.schedule(burstTimer1, 0.0F, 0.5F, 2);
        Timer.schedule(burstTimer2, 0.2F, 0.5F, 2);
        Timer.schedule(burstTimer3, 0.4F, 0.5F, 2);
        Timer.schedule(burstTimer4, 0.6F, 0.5F, 2);
    }

    /**
     * True when no target cell still holds a non-empty mask.
     */
    private boolean allTargetsCleared() {
        for (BoardCell cell : cells) {
            if (cell.getState().isTarget() && !cell.getMask().isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds the menu button and the row of tool buttons (bomb, area, undo, help), with a counter
     * label next to three of them.
     */
    private void initHudButtons() {
        buttonSize = metrics.getCellSize() * 0.7F;
        buttonRowY = metrics.getCellSize() * 0.5F;
        bottomMargin = metrics.getCellSize() * 0.8F;
        // The menu button sits near the top-left, one bottom margin plus one gap below the layout
        // top. The tool row is half a cell above the bottom.
        float menuY = metrics.getHeight() - bottomMargin - metrics.getGap();
        float leftX = metrics.getCellSize() * 0.2F;
        float rightX = width - buttonSize - metrics.getCellSize() * 0.2F;
        // This splits the space between the bomb button's right edge and the help button's left
        // edge into three equal gaps around the area and undo buttons. With width 600 and cell
        // size 100: buttonSize is 70, leftX 20, rightX 510, and spacing (510 - 90 - 140) / 3 ≈ 93.3.
        // Area then sits at ≈183.3 and undo at ≈346.7.
        float spacing = (rightX - (leftX + buttonSize) - 2.0F * buttonSize) / 3.0F;
        float areaX = leftX + buttonSize + spacing;
        float undoX = rightX - spacing - buttonSize;
        float gap = metrics.getGap();

        (menuButtonStyle = new Button.ButtonStyle()).up = new TextureRegionDrawable(resources.getBack());
        (menuButton = new Button(menuButtonStyle)).addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                showPauseOverlay();
            }
        });
        menuButton.setBounds(gap + metrics.getCellSize() * 0.3F, menuY, buttonSize * 0.8F, buttonSize * 0.8F);
        addActor(menuButton);

        Button.ButtonStyle bombStyle = new Button.ButtonStyle();
        bombStyle.up = new TextureRegionDrawable(resources.getBomb());
        (bombButton = new Button(bombStyle)).addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // With bombs left, the button toggles bomb mode. Every cell on the board (position
                // not -1) is deselected and flagged, so the next cell tap explodes it. With no
                // bombs it opens the shop.
                if (game.getGameData().getBombs() > 0) {
                    if (bombModeActive) {
                        bombModeActive = false;
                        clearBombMode();
                    } else {
                        bombModeActive = true;
                        for (BoardCell cell : cells) {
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
        bombButton.setBounds(leftX, buttonRowY, buttonSize, buttonSize);
        addActor(bombButton);

        Button.ButtonStyle areaStyle = new Button.ButtonStyle();
        areaStyle.up = new TextureRegionDrawable(resources.getHammer());
        (areaButton = new Button(areaStyle)).addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The area tool needs a move left. Toggling shows or hides the six corner markers,
                // and with zero moves the shop opens instead.
                if (game.getGameData().getMoves() > 0) {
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
        areaButton.setBounds(areaX, buttonRowY, buttonSize, buttonSize);
        addActor(areaButton);

        Button.ButtonStyle undoStyle = new Button.ButtonStyle();
        undoStyle.up = new TextureRegionDrawable(resources.getUndo());
        (undoButton = new Button(undoStyle)).addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Clearing first means no half-made pair carries into the restored board. With an
                // empty stack the tap does nothing more.
                clearSelection();
                if (!undoStack.isEmpty()) {
                    restoreProgress();
                    clearSelection();
                }
            }
        });
        undoButton.setBounds(undoX, buttonRowY, buttonSize, buttonSize);
        addActor(undoButton);

        Label.LabelStyle bombsStyle = new Label.LabelStyle();
        bombsStyle.font = labelFont;
        String bombsText = "" + game.getGameData().getBombs();
        (bombsLabel = new Label(bombsText, bombsStyle)).setColor(resources.getCounterColor());
        // Each counter sits just right of its button, 0.05 cell away, on the button row.
        bombsLabel.setPosition(leftX + bombButton.getWidth() + metrics.getCellSize() * 0.05F, buttonRowY);
        addActor(bombsLabel);

        Label.LabelStyle movesStyle = new Label.LabelStyle();
        movesStyle.font = labelFont;
        String movesText = "" + game.getGameData().getMoves();
        (movesLabel = new Label(movesText, movesStyle)).setColor(resources.getCounterColor());
        movesLabel.setPosition(areaButton.getX() + areaButton.getWidth() + metrics.getCellSize() * 0.05F, buttonRowY);
        addActor(movesLabel);

        Label.LabelStyle starsStyle = new Label.LabelStyle();
        starsStyle.font = labelFont;
        String starsText = "" + game.getGameData().getStars();
        (starsLabel = new Label(starsText, starsStyle)).setColor(resources.getCounterColor());
        starsLabel.setPosition(undoButton.getX() + undoButton.getWidth() + metrics.getCellSize() * 0.05F, buttonRowY);
        addActor(starsLabel);

        Button.ButtonStyle helpStyle = new Button.ButtonStyle();
        helpStyle.up = new TextureRegionDrawable(resources.getHint());
        (helpButton = new Button(helpStyle)).addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                showRewardDialog();
            }
        });
        // The help button opens the reward panel and is drawn at 0.8 of the button height.
        helpButton.setBounds(rightX, buttonRowY, buttonSize, 0.8F * buttonSize);
        addActor(helpButton);
    }

    /**
     * Plays a squash-and-restore in two 0.15 s halves. Calls alternate between a horizontal squash
     * with a half-cell shift right and back and a vertical one with a shift up and back, so the
     * cell ends where it started.
     */
    private void pulseCell(BoardCell cell) {
        float offset = metrics.getCellSize() * 0.5F;
        boolean nextFlip;
        if (pulseFlip) {
            cell.addAction(Actions.sequence(Actions.parallel(Actions.scaleTo(0.0F, 1.0F, pulseDuration), Actions.moveBy(offset, 0.0F, pulseDuration)),
                    Actions.parallel(Actions.scaleTo(1.0F, 1.0F, pulseDuration), Actions.moveBy(-offset, 0.0F, pulseDuration))));
            nextFlip = false;
        } else {
            cell.addAction(Actions.sequence(Actions.parallel(Actions.scaleTo(1.0F, 0.0F, pulseDuration), Actions.moveBy(0.0F, offset, pulseDuration)),
                    Actions.parallel(Actions.scaleTo(1.0F, 1.0F, pulseDuration), Actions.moveBy(0.0F, -offset, pulseDuration))));
            nextFlip = true;
        }
        pulseFlip = nextFlip;
    }

    /**
     * Builds the 54 cells once, each with id equal to its list index and placed at its own
     * position. findCellById and loadLevel both depend on that order.
     */
    private void initCells() {
        cells.clear();
        for (int index = 0; index < 54; index++) {
            BoardCell cell = new BoardCell(index, resources.getBoard(), resources.getCellBase(),
                    resources.getCellBaseHighlighted(), resources.getCellBlocked(), resources.getSelectBorder(),
                    resources.getCellInvisible(), resources.getCellBase(), metrics.getGap());
            cell.setBounds(cellPositions[index].getX(), cellPositions[index].getY(), metrics.getCellSize(), metrics.getCellSize());
            cells.add(cell);
            addActor(cell);
        }
    }

    /**
     * Returns an action that pulses the cell when the sequence reaches it.
     */
    private RunnableAction pulseCellAction(final BoardCell cell) {
        return Actions.run(new Runnable() {
            @Override
            public void run() {
                pulseCell(cell);
            }
        });
    }

    private ParticleEffect createConfettiEmitter(int variant) {
        ParticleEffect effect = new ParticleEffect();
        String path;
        if (variant == 1) {
            path = "effects/confetti/confettieffect1";
        } else if (variant == 2) {
            path = "effects/confetti/confettieffect2";
        } else if (variant == 3) {
            path = "effects/confetti/confettieffect3";
        } else {
            // A variant outside 1 to 4 returns an effect with nothing loaded.
            if (variant != 4) {
                return effect;
            }
            path = "effects/confetti/confettieffect4";
        }
        effect.load(Gdx.files.internal(path), Gdx.files.internal("effects/confetti"));
        return effect;
    }

    /**
     * Builds the fail panel. showFailDialog fills in the reason and grows it in.
     */
    private void initFailDialog() {
        Window.WindowStyle panelStyle = new Window.WindowStyle();
        panelStyle.titleFont = bodyFont;
        panelStyle.titleFontColor = Color.BLACK;
        (failDialog = new FailDialog(panelStyle, metrics, game, this, resources)).setMovable(false);
        failDialog.setBounds(0.0F, 0.0F, width, height);
        (failWrapper = new Container<>(failDialog)).setSize(width, height);
        failWrapper.setPosition(0.0F, 0.0F);
        failWrapper.setTransform(true);
        failWrapper.setScale(0.0F, 0.0F);
        addActor(failWrapper);
    }

    /**
     * Font sizes follow the cell size. A 100-unit cell gives 50, 40, 70, 30 and 40.
     */
    private void loadFonts() {
        bodyFont = resources.createFont("OpenSans-Medium.ttf", (int) (metrics.getCellSize() * 0.5F));
        boldFont = resources.createFont("OpenSans-Bold.ttf", (int) (metrics.getCellSize() * 0.4F));
        scoreFont = resources.createFont("OpenSans-Bold.ttf", (int) (metrics.getCellSize() * 0.7F));
        labelFont = resources.createFont("OpenSans-Medium.ttf", (int) (metrics.getCellSize() * 0.3F));
        counterFont = resources.createFont("OpenSans-Medium.ttf", (int) (metrics.getCellSize() * 0.4F));
    }

    // Put every cell back on its own board position
    private void clearSelectionState() {
        clearSelection();
        for (BoardCell cell : cells) {
            cell.setSelected(false);
            cell.reset();
            Point pos = cellPositions[cell.getPosition()];
            cell.setPosition(pos.getX(), pos.getY());
        }
    }

    /**
     * Builds the pause panel that the menu button opens.
     */
    private void initPauseOverlay() {
        Window.WindowStyle panelStyle = new Window.WindowStyle();
        panelStyle.titleFont = bodyFont;
        panelStyle.titleFontColor = Color.BLACK;
        (pauseOverlay = new PauseOverlay(panelStyle, metrics, game, this, resources)).setMovable(false);
        pauseOverlay.setBounds(0.0F, 0.0F, width, height);
        (pauseWrapper = new Container<>(pauseOverlay)).setSize(width, height);
        pauseWrapper.setPosition(0.0F, 0.0F);
        pauseWrapper.setTransform(true);
        pauseWrapper.setScale(0.0F, 0.0F);
        addActor(pauseWrapper);
    }

    /**
     * Turns off the bomb flag on every cell, including cells off the board.
     */
    private void clearBombMode() {
        for (BoardCell cell : cells) {
            cell.getState().setBombMode(false);
        }
    }

    /**
     * Each entry shows the score image for value index + 1 and stays parked at (-height, -height)
     * until findFreePiece hands it out.
     */
    private void initPieces() {
        for (int index = 0; index < 14; index++) {
            pieces1[index] = new TextureActor(resources.getScoreImage(index + 1));
            pieces2[index] = new TextureActor(resources.getScoreImage(index + 1));
            pieces3[index] = new TextureActor(resources.getScoreImage(index + 1));
            pieces1[index].setBounds(-height, -height, metrics.getCellSize(), metrics.getCellSize());
            pieces2[index].setBounds(-height, -height, metrics.getCellSize(), metrics.getCellSize());
            pieces3[index].setBounds(-height, -height, metrics.getCellSize(), metrics.getCellSize());
            addActor(pieces1[index]);
            addActor(pieces2[index]);
            addActor(pieces3[index]);
        }
    }

    /**
     * Builds the shop panel. showShop refreshes its store data and grows it in.
     */
    private void initShopScreen() {
        Window.WindowStyle panelStyle = new Window.WindowStyle();
        panelStyle.titleFont = bodyFont;
        panelStyle.titleFontColor = resources.getTextColor();
        (shopScreen = new ShopScreen(panelStyle, metrics, resources, game, this)).setMovable(false);
        shopScreen.setBounds(0.0F, 0.0F, width, height);
        (shopWrapper = new Container<>(shopScreen)).setSize(width, height);
        shopWrapper.setPosition(0.0F, 0.0F);
        shopWrapper.setTransform(true);
        shopWrapper.setScale(0.0F, 0.0F);
        addActor(shopWrapper);
    }

    /**
     * levelNumber is the level index. reloadCurrentLevel passes the saved level, which the HUD
     * shows plus one, so index 10 appears as Level 11 and still has no target.
     */
    private void setupLevelProgress(int levelNumber) {
        game.getGameData().setAttempts(0);
        game.getGameData().setLastScore(0);
        // Levels below 11 have no target. Levels 11 to 99 draw it from randomInRange(90, 110), and
        // levels 100 and above from randomInRange(70, 90). Attempts and last score restart at zero.
        if (levelNumber < 11) {
            game.getGameData().setTargetScore(0);
        } else {
            GameData progress;
            int target;
            if (levelNumber < 100) {
                progress = game.getGameData();
                target = GameScreen.randomInRange(90, 110);
            } else {
                progress = game.getGameData();
                target = GameScreen.randomInRange(70, 90);
            }
            progress.setTargetScore(target);
        }
        game.getGameData().setLastScore(0);
        game.saveGameData();
    }

    /**
     * The first five calls reuse the same board: attempts 0 to 4 are counted up, restartLevel
     * runs, and updateTargetScore lowers the target because attempts is above zero. On the sixth
     * call attempts is 5, so it resets and startLevel reloads the level with a newly drawn target.
     */
    public void nextRound() {
        int attempts = game.getGameData().getAttempts();
        if (attempts < 5) {
            GameData progress = game.getGameData();
            attempts++;
            progress.setAttempts(attempts);
            game.saveGameData();
            restartLevel();
        } else {
            game.getGameData().setAttempts(0);
            game.saveGameData();
            startLevel(levelIndex);
        }
    }

    /**
     * delay is in seconds. The returned task can be cancelled before it fires.
     */
    public Timer.Task scheduleLevelComplete(int delay) {
        Timer.Task task = new Timer.Task() {
            @Override
            public void run() {
                startBursts();
                onLevelComplete();
            }
        };
        Timer.instance().scheduleTask(task, delay);
        return task;
    }

    /**
     * Pool with 2 explosions ready and at most 5 kept.
     */
    protected void initBombEmitter() {
        ParticleEffect effect = createBombEmitterConfig();
        bombEmitter = new ParticleEffectPool(effect, 2, 5);
    }

    protected void initLeafEmitter() {
        ParticleEffect effect = createLeafEmitterConfig();
        leafEmitter = new ParticleEffectPool(effect, 2, 5);
    }

    /**
     * Plays the select sound and quits, but only when the platform reports ready.
     */
    public void quitGame() {
        if (game.isPlatformReady()) {
            game.playSound(resources.getSelectSound());
            game.quit();
        }
    }

    /**
     * Grows the panel from zero to full scale around the screen centre over 0.35 s, in front of
     * everything. The reason is set first so the panel shows it.
     */
    public void showFailDialog() {
        failDialog.setReason(failReason);
        failWrapper.setScale(0.0F, 0.0F);
        failWrapper.setVisible(true);
        failWrapper.setOrigin(width * 0.5F, height * 0.5F);
        failWrapper.toFront();
        failWrapper.addAction(Actions.scaleTo(1.0F, 1.0F, 0.35F));
    }

    /**
     * Opens the pause panel with the same centred grow-in.
     */
    public void showPauseOverlay() {
        pauseWrapper.setScale(0.0F, 0.0F);
        pauseWrapper.setVisible(true);
        pauseWrapper.setOrigin(width * 0.5F, height * 0.5F);
        pauseWrapper.toFront();
        pauseWrapper.addAction(Actions.scaleTo(1.0F, 1.0F, 0.35F));
    }

    @Override
    public void onRewardEarned() {
        game.playSound(resources.getPurchaseSound());
        updateBombsLabel();
        updateMovesLabel();
        updateStarsLabel();
    }

    // The back key asks before leaving the game.
    @Override
    protected void goBack() {
        // Opens the leave-game panel with the same centred grow-in.
        exitWrapper.setScale(0.0F, 0.0F);
        exitWrapper.setVisible(true);
        exitWrapper.setOrigin(width * 0.5F, height * 0.5F);
        exitWrapper.toFront();
        exitWrapper.addAction(Actions.scaleTo(1.0F, 1.0F, 0.35F));
    }

    /**
     * Refreshes the store data, then opens the shop with the centred grow-in. Nothing happens
     * unless the platform is ready.
     */
    public void showShop() {
        if (game.isPlatformReady()) {
            game.playSound(resources.getPurchaseSound());
            shopScreen.initStore();
            shopWrapper.setScale(0.0F, 0.0F);
            shopWrapper.setVisible(true);
            shopWrapper.setOrigin(width * 0.5F, height * 0.5F);
            shopWrapper.toFront();
            shopWrapper.addAction(Actions.scaleTo(1.0F, 1.0F, 0.35F));
        }
    }

    /**
     * Opens the reward panel, centred on the layout size rather than the screen size.
     */
    public void showRewardDialog() {
        rewardWrapper.setScale(0.0F, 0.0F);
        rewardWrapper.setVisible(true);
        rewardWrapper.setOrigin(metrics.getWidth() * 0.5F, metrics.getHeight() * 0.5F);
        rewardWrapper.toFront();
        rewardWrapper.addAction(Actions.scaleTo(1.0F, 1.0F, 0.35F));
    }

    /**
     * Advances the saved level, grants bonuses for a high score and shows the level-complete
     * panel.
     */
    public void onLevelComplete() {
        int levelNumber = game.getGameData().getLevel();
        // levelScreen gets the level number from before the increment.
        game.getGameData().setLevel(levelNumber + 1);
        game.saveGameData();
        int totalScore = game.getGameData().getTotalScore();
        levelScreen.updateState(levelNumber, totalScore, score);
        // A score of 110 or more adds one move, one bomb and one star. They are saved and shown at
        // once.
        if (score >= 110) {
            int moves = game.getGameData().getMoves();
            int bombs = game.getGameData().getBombs();
            int stars = game.getGameData().getStars();
            game.getGameData().setMoves(moves + 1);
            game.getGameData().setBombs(bombs + 1);
            game.getGameData().setStars(stars + 1);
            game.saveGameData();
            updateMovesLabel();
            updateBombsLabel();
            updateStarsLabel();
        }
        levelWrapper.setScale(0.0F, 0.0F);
        levelWrapper.setVisible(true);
        levelWrapper.setOrigin(width * 0.5F, height * 0.5F);
        levelWrapper.toFront();
        levelWrapper.addAction(Actions.scaleTo(1.0F, 1.0F, 0.35F));
    }

    @Override
    public void hide() {
        super.hide();
        game.saveGameData();
        burstTimer1.cancel();
        burstTimer2.cancel();
        burstTimer3.cancel();
        burstTimer4.cancel();
    }

    @Override
    public void onShopClosed() {
        shopWrapper.setVisible(false);
        updateMovesLabel();
        updateStarsLabel();
        updateBombsLabel();
    }

    /**
     * The piece rises 1.25 screen heights over 3 s and waits 3 s more before hidePieceAction frees
     * it. Each piece is in use for 6 s.
     */
    SequenceAction createPieceTween(TextureActor piece) {
        SequenceAction sequence = new SequenceAction();
        sequence.addAction(Actions.sequence(Actions.moveBy(0.0F, height * 1.25F, 3.0F)));
        sequence.addAction(Actions.delay(3.0F));
        sequence.addAction(Actions.sequence(hidePieceAction(piece)));
        return sequence;
    }

    /**
     * The hide methods only make a panel invisible. The next show call resets its scale.
     */
    public void hideFailDialog() {
        failWrapper.setVisible(false);
    }

    public void hidePauseOverlay() {
        pauseWrapper.setVisible(false);
    }

    public void hideExitDialog() {
        exitWrapper.setVisible(false);
    }

    public void hideRewardDialog() {
        rewardWrapper.setVisible(false);
    }

    public void hideLevelComplete() {
        levelWrapper.setVisible(false);
    }

    @Override
    public void dispose() {
        super.dispose();
        bodyFont.dispose();
        boldFont.dispose();
        scoreFont.dispose();
        labelFont.dispose();
        counterFont.dispose();
    }

    /**
     * Loads level index from levelLoader with fresh progress and keeps a copy for retries.
     */
    public void startLevel(int index) {
        targetIndices.clear();
        setupLevelProgress(index);
        // setupLevelProgress runs first, so loadLevel's updateTargetScore sees zero attempts and
        // gives the level the freshly drawn target.
        targetIndices = (level = levelLoader.getLevel(index)).getTargets();
        targetIndicesBackup = new ArrayList<>();
        for (Integer item : targetIndices) {
            targetIndicesBackup.add(item);
        }
        // The cell map and target list are copied entry by entry into new collections for
        // levelBackup, which restartLevel loads on a retry.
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

    /**
     * Resets the attempt and lays out the board from level. Each map key is a cell id and its
     * value is a shape code.
     */
    public void loadLevel(int index) {
        levelIndex = index;
        // The score of the attempt that is ending is saved as the last score before it is zeroed,
        // because updateTargetScore reads it on a retry.
        game.getGameData().setLastScore(score);
        game.saveGameData();
        updateTargetScore();
        targetScore = level.getTargetScore();
        // A new attempt starts with no undo history and no pending lost or won flag.
        undoStack.clear();
        levelLost = false;
        this.levelWon = false;
        score = 0;
        setScoreText(0);
        totalScoreLabel.setText(game.getGameData().getTotalScore());
        levelNumberLabel.setText("Level " + (game.getGameData().getLevel() + 1));
        targetScoreLabel.setText("" + level.getTargetScore());
        layoutTopLabels();
        clearSelectionState();
        Map<Integer, Integer> cellsData = level.getCells();
        for (Integer key : cellsData.keySet()) {
            // cells.get(key) treats the key as both list index and cell id, which holds because
            // initCells adds cells in id order.
            BoardCell cell = cells.get(key);
            cell.setSelected(false);
            Integer color = cellsData.get(key);
            // A null value removes the cell from the board, with an empty mask and board index -1.
            if (color == null) {
                cell.setMask(new BitMask(false, false, false, false));
                cell.setPosition(-1);
                cell.setPosition(-height, -height);
                continue;
            }
            int colorValue = color;
            // A value of -1 makes an empty cell that is marked as a target.
            if (colorValue == -1) {
                cell.setMask(new BitMask(false, false, false, false));
                cell.getState().setTarget(true);
                continue;
            }
            // Left-pad the value to four bits
            String binary = Integer.toBinaryString(colorValue);
            int length = binary.length();
            String zeros = "";
            for (; length < 4; length++) {
                zeros = zeros + "0";
            }
            String bits = zeros + binary;
            // Example: 5 gives "101", which is padded to "0101". Values above 15 already have more
            // than four digits and get no padding.
            BitMask mask = new BitMask(bits);
            cell.setShapeImages(resources.getShapeImage(mask), resources.getSmallShapeImage(mask));
            // The cell counts as a target when its key is in targetIndices. The other four flags
            // start false.
            cell.setState(new CellFlags(mask, targetIndices.contains(key), false, false, false, false));
        }
        // Adding zero only re-centres the score label for the new text.
        addScore(0);
    }

    /**
     * Obtains a pooled explosion, restarts it and scales it by cell size × 0.02 (2 for a 100-unit
     * cell). drawEffects then draws it and frees it.
     */
    public void spawnBombEffect(float x, float y) {
        ParticleEffectPool.PooledEffect effect = bombEmitter.obtain();
        effect.reset();
        effect.scaleEffect(metrics.getCellSize() * 0.02F);
        effect.setPosition(x, y);
        bombEffects.add(effect);
    }

    @Override
    public void onPurchaseResult(boolean success) {
        if (success) {
            game.playSound(resources.getSuccessSound());
        } else {
            game.playSound(resources.getErrorSound());
        }
    }

    /**
     * Indexes 1 to 3 pick their pools, and any other value uses the fourth. The shuffle in
     * initConfetti decided which effect file each pool plays.
     */
    public void spawnBurstEffect(int index, float x, float y) {
        ParticleEffectPool emitter;
        if (index == 1) {
            emitter = confettiEmitter1;
        } else if (index == 2) {
            emitter = confettiEmitter2;
        } else if (index == 3) {
            emitter = confettiEmitter3;
        } else {
            emitter = confettiEmitter4;
        }
        ParticleEffectPool.PooledEffect particle = emitter.obtain();
        particle.reset();
        particle.setPosition(x, y);
        burstEffects.add(particle);
    }

    /**
     * Starts a pooled leaf effect centred on a cell, scaled like the explosions.
     */
    public void spawnLeafAt(float centerX, float centerY) {
        ParticleEffectPool.PooledEffect particle = leafEmitter.obtain();
        particle.reset();
        particle.scaleEffect(metrics.getCellSize() * 0.02F);
        particle.setPosition(centerX, centerY);
        leafEffects.add(particle);
    }

    @Override
    public void show() {
        super.show();
        // The stage takes input, and catching the back key keeps the system from handling it.
        Gdx.input.setInputProcessor(this);
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
        clearBombEffects();
        clearBurstEffects();
        hideLevelComplete();
        hideExitDialog();
        hideRewardDialog();
        hideFailDialog();
        hidePauseOverlay();
        // Besides hiding the shop, this refreshes the three counters.
        onShopClosed();
        bombModeActive = false;
        // Cells replay their flip-in, and adding zero re-centres the score.
        refreshCellsAfterLoad();
        addScore(0);
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        super.act(delta);
        getBatch().begin();
        // The background is stretched to 1.1 times the screen's width (or height) and keeps its
        // aspect. With width 600 and aspect 1.5 it is drawn 660 × 990.
        if (landscape) {
            getBatch().draw(backgroundTexture, 0.0F, 0.0F, width * 1.1F, width * 1.1F * aspectRatio);
        } else {
            getBatch().draw(backgroundTexture, 0.0F, 0.0F, height * 1.1F * inverseAspect, height * 1.1F);
        }
        getBatch().end();
        super.draw();
        // Particles are drawn in their own batch pass after the stage, so they appear above every
        // actor, including open panels.
        getBatch().begin();
        drawEffects(getBatch(), delta);
        getBatch().end();
    }

    /**
     * Starts the saved level afresh and replays the flip-in.
     */
    public void reloadCurrentLevel() {
        startLevel(game.getGameData().getLevel());
        refreshCellsAfterLoad();
    }

    /**
     * Loads the explosion effect, with images looked up in the same folder.
     */
    protected ParticleEffect createBombEmitterConfig() {
        ParticleEffect emitter = new ParticleEffect();
        emitter.load(Gdx.files.internal("effects/bomb/bomb"), Gdx.files.internal("effects/bomb"));
        return emitter;
    }

    /**
     * Plays the select sound and opens the app's store listing through Gdx.net.openURI, only when
     * the platform is ready.
     */
    public void openStorePage() {
        if (game.isPlatformReady()) {
            game.playSound(resources.getSelectSound());
            Gdx.net.openURI("https://play.google.com/store/apps/details?id=com.example.app");
        }
    }

    /**
     * Returns every live explosion to its pool and empties the list. The burst and leaf versions
     * below do the same.
     */
    protected void clearBombEffects() {
        for (int index = bombEffects.size - 1; index >= 0; index--) {
            bombEffects.get(index).free();
        }
        bombEffects.clear();
    }

    protected ParticleEffect createLeafEmitterConfig() {
        ParticleEffect emitter = new ParticleEffect();
        emitter.load(Gdx.files.internal("effects/leafs/leaf"), Gdx.files.internal("effects/leafs"));
        return emitter;
    }

    protected void clearBurstEffects() {
        for (int index = burstEffects.size - 1; index >= 0; index--) {
            burstEffects.get(index).free();
        }
        burstEffects.clear();
    }

    protected void clearLeafEffects() {
        for (int index = leafEffects.size - 1; index >= 0; index--) {
            leafEffects.get(index).free();
        }
        leafEffects.clear();
    }
}
