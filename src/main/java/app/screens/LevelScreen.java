/*
 * Shows the end-of-level result. The constructor builds every actor once; each updateState call
 * then stores the level, total and points, picks the gold or bronze frame, and refreshes the score
 * text and the next-rank icon. The buttons leave through PlayScreen or GameManager, and the game
 * reference supplies saved data, the ad timer and ad display.
 */
package app.screens;

import app.assets.Assets;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * Everything on this screen is sized from LayoutMetrics units, and getPrefWidth() and
 * getPrefHeight() return the metrics width and height.
 */
public class LevelScreen extends Dialog {

   private Button homeButton, replayButton, rateButton, quitButton;
   private Image bronzeFrame, goldFrame, scoreIcon;
   private Label scoreLabel;
   /**
    * levelNumber drives the ad check and the next-rank icon, and score is the number the label
    * shows.
    */
   private int score, totalScore, levelNumber;
   private FittedImage nextIcon;
   private LayoutMetrics metrics;
   private ShapeQuestGame game;
   private PlayScreen playScreen;
   private Assets assets;
   private TextureRegion bronzeTexture, goldTexture;
   private BitmapFont titleFont;

   public LevelScreen(Window.WindowStyle style, LayoutMetrics metrics, ShapeQuestGame game, PlayScreen playScreen, Assets assets) {
      super("", style);
      this.metrics = metrics;
      this.game = game;
      this.playScreen = playScreen;
      this.assets = assets;
      // These must be loaded before buildUi, which builds the two frames from them.
      bronzeTexture = assets.getSuccessMessage();
      goldTexture = assets.getSuccessBonusMessage();
      // The title font size is three quarters of a cell, truncated to a whole number.
      titleFont = assets.createFont("OpenSans-Bold.ttf", (int) (metrics.getCellSize() * 0.75f));
      buildUi();
      setBackground(new TextureRegionDrawable(assets.getBgOpening()));
   }

   // Shows an ad at stage 3, or when not ad-free and more than 150 s have passed, then restarts the timer
   private void showAdIfDue() {
      long elapsed = System.currentTimeMillis() - game.getStartTime();
      // The level test sits outside the ad-free check, so level 3 shows an ad for ad-free players
      // too. Example: not ad-free and 151000 ms elapsed gives an ad.
      if (levelNumber == 3 || (!game.getGameData().isAdFree() && elapsed > 150000L)) {
         game.showAds();
         // The start time is reset only after an ad, so the 150 s window counts from the last ad
         // shown.
         game.setStartTime(System.currentTimeMillis());
      }
   }

   private void refreshNextIcon() {
      // Shows the rank after the level just finished; for example, level 4 shows rank image 5.
      int next = levelNumber + 1;
      nextIcon.setTexture(assets.getRankImage(next));
   }

   private void refreshScoreLabel() {
      String text = String.valueOf(score);
      // The position is taken from scoreIcon plus a 0.2-unit gap, so scoreIcon must be placed
      // first. buildUi calls this only after setting it up.
      float x = scoreIcon.getX() + scoreIcon.getWidth() + metrics.getCellSize() * 0.2f;
      float y = scoreIcon.getY();
      scoreLabel.setText(text);
      scoreLabel.setPosition(x, y);
   }

   private void buildUi() {
      // Both frames are square, as wide as the dialog and flush with its top edge.
      float size = getPrefWidth();
      float y = getPrefHeight() - size;

      bronzeFrame = new Image(bronzeTexture);
      bronzeFrame.setBounds(0f, y, size, size);
      addActor(bronzeFrame);

      goldFrame = new Image(goldTexture);
      goldFrame.setBounds(0f, y, size, size);
      addActor(goldFrame);

      float unit = metrics.getCellSize();
      // The score icon is one cell wide and about 1.49 cells tall, and the same height sizes the
      // next-rank icon.
      float iconSize = unit * 1.4883721f;
      float countX = metrics.getCellSize() * 0.25f;
      // The score row sits half a frame width below the frame's bottom edge.
      float countY = getPrefHeight() - size * 1.5f;

      scoreIcon = new Image(assets.getBestScoreIcon());
      scoreIcon.setBounds(countX, countY, unit, iconSize);
      addActor(scoreIcon);

      Label.LabelStyle labelStyle = new Label.LabelStyle();
      labelStyle.font = titleFont;
      scoreLabel = new Label("0", labelStyle);
      scoreLabel.setColor(new Color(0xFFAA00FF));
      // Places the placeholder "0" beside the icon; updateState calls this again with the real
      // score.
      refreshScoreLabel();
      addActor(scoreLabel);

      // The main buttons are 0.6 cell square and share a bottom row 0.25 cell in from the left and
      // bottom edges.
      float buttonSize = metrics.getCellSize() * 0.6f;
      float playX = metrics.getCellSize() * 0.25f;
      float playY = metrics.getCellSize() * 0.25f;

      Button.ButtonStyle playStyle = new Button.ButtonStyle();
      playStyle.up = new TextureRegionDrawable(assets.getHomeBlue());

      homeButton = new Button(playStyle);
      homeButton.setBounds(playX, playY, buttonSize, buttonSize);
      // The play and menu buttons run showAdIfDue before navigating; the store and exit buttons do
      // not.
      homeButton.addListener(new ClickListener() {
         @Override
         public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            LevelScreen.this.showAdIfDue();
            GameManager.getInstance().showStart();
            return true;
         }
      });
      addActor(homeButton);

      float width = getPrefWidth();
      // The replay button is 80% of the main button size and is inset 0.35 cell from the right
      // edge on the same bottom line, which roughly fills the fourth slot of the row.
      float smallSize = 0.8f * buttonSize;
      float menuX = width - smallSize - metrics.getCellSize() * 0.35f;

      Button.ButtonStyle menuStyle = new Button.ButtonStyle();
      menuStyle.up = new TextureRegionDrawable(assets.getPlay());

      replayButton = new Button(menuStyle);
      replayButton.setBounds(menuX, playY, smallSize, smallSize);
      replayButton.addListener(new ClickListener() {
         @Override
         public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            LevelScreen.this.showAdIfDue();
            LevelScreen.this.playScreen.hideLevelComplete();
            LevelScreen.this.playScreen.reloadCurrentLevel();
            return true;
         }
      });
      addActor(replayButton);

      // This spacing fits four main-size buttons across the width with 0.25-cell margins. For a
      // width of 10 cells: (10 - 2.4 - 0.5) / 3 is about 2.37 cells.
      float gap = (metrics.getWidth() - 4.0f * buttonSize - metrics.getCellSize() * 0.5f) / 3.0f;
      float settingsX = playX + buttonSize + gap;

      Button.ButtonStyle settingsStyle = new Button.ButtonStyle();
      settingsStyle.up = new TextureRegionDrawable(assets.getRate());

      rateButton = new Button(settingsStyle);
      rateButton.setBounds(settingsX, playY, buttonSize, buttonSize);
      rateButton.addListener(new ClickListener() {
         @Override
         public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            LevelScreen.this.playScreen.hideLevelComplete();
            LevelScreen.this.playScreen.openStorePage();
            return true;
         }
      });
      addActor(rateButton);

      Button.ButtonStyle infoStyle = new Button.ButtonStyle();
      infoStyle.up = new TextureRegionDrawable(assets.getShare());

      quitButton = new Button(infoStyle);
      // Quit sits one button and one gap to the right of rate, in the third slot.
      quitButton.setBounds(settingsX + buttonSize + gap, playY, buttonSize, buttonSize);
      quitButton.addListener(new ClickListener() {
         @Override
         public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            LevelScreen.this.playScreen.hideLevelComplete();
            LevelScreen.this.playScreen.quitGame();
            return true;
         }
      });
      addActor(quitButton);

      // Starts from the saved level; updateState later switches it to levelNumber + 1.
      nextIcon = new FittedImage(assets.getRankImage(game.getGameData().getLevel()), iconSize, iconSize);
      // Right-aligned 0.25 cell from the edge, on the same row as the score icon.
      float nextX = metrics.getWidth() - iconSize - metrics.getCellSize() * 0.25f;
      nextIcon.setBounds(nextX, countY, iconSize, iconSize);
      addActor(nextIcon);
   }

   /**
    * Until the first call, both frames stay visible, with gold drawn over bronze because it was
    * added later.
    */
   public void updateState(int level, int totalScore, int points) {
      levelNumber = level;
      this.totalScore = totalScore;
      score = points;

      // A score of 110 or more shows the gold frame instead of the bronze one
      if (score >= 110) {
         goldFrame.setVisible(true);
         bronzeFrame.setVisible(false);
      } else {
         goldFrame.setVisible(false);
         bronzeFrame.setVisible(true);
      }

      // Each call recomputes the label text and position and moves the next icon from the saved
      // level to level + 1.
      refreshScoreLabel();
      refreshNextIcon();
   }

   @Override
   public float getPrefWidth() {
      return metrics.getWidth();
   }

   @Override
   public float getPrefHeight() {
      return metrics.getHeight();
   }
}
