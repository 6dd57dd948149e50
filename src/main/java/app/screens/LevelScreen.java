package app.screens;

import app.assets.Assets;

/**
 * Everything on this screen is sized from LayoutMetrics units, and d() and e() return the metrics
 * width and height.
 */
public class LevelScreen extends a1.d_2 {

   private a1.a_2 playButton, menuButton, settingsButton, infoButton;
   private a1.e_2 bronzeFrame, goldFrame, countIcon;
   private a1.f_2 scoreLabel;
   private int score, levelCount, stageIndex;
   private FittedImage nextIcon;
   private LayoutMetrics metrics;
   private ShapeQuestGame progress;
   private GameScreen2 navigator;
   private Assets assets;
   private q0.l_2 bronzeTexture, goldTexture;
   private q0.b_2 titleFont;

   /**
    * Textures and the font must be assigned before buildUi, which reads them. The font size is
    * truncated to int, so a unit of 90 gives 67.
    */
   public LevelScreen(a1.o_2.d_2 stageContext, LayoutMetrics metrics, ShapeQuestGame progress, GameScreen2 navigator, Assets assets) {
      super("", stageContext);
      this.metrics = metrics;
      this.progress = progress;
      this.navigator = navigator;
      this.assets = assets;
      bronzeTexture = assets.getSuccessMessage();
      goldTexture = assets.getSuccessBonusMessage();
      titleFont = assets.createFont("OpenSans-Bold.ttf", (int) (metrics.getUnitSize() * 0.75f));
      buildUi();
      l1(new b1.j_2(assets.getBgOpening()));
   }

   // Shows an ad at stage 3, or when not ad-free and more than 150 s have passed, then restarts the timer
   private void saveIfDue() {
      long elapsed = System.currentTimeMillis() - progress.getStartTime();
      // The stage-3 check ignores the ad-free flag. 150000L is the 150 s in milliseconds.
      if (stageIndex == 3 || (!progress.getGameData().isAdFree() && elapsed > 150000L)) {
         progress.showAds();
         progress.setStartTime(System.currentTimeMillis());
      }
   }

   private void refreshNextIcon() {
      // Shows the rank for the stage after the current one. Before any updateState call, the icon
      // still shows the saved level set in buildUi.
      int next = stageIndex + 1;
      nextIcon.setTexture(assets.getRankImage(next));
   }

   private void refreshScoreLabel() {
      String text = String.valueOf(score);
      // The position is taken from countIcon plus a 0.2-unit gap, so countIcon must be placed
      // first. buildUi calls this only after setting it up.
      float x = countIcon.M() + countIcon.L() + metrics.getUnitSize() * 0.2f;
      float y = countIcon.O();
      scoreLabel.G0(text);
      scoreLabel.i0(x, y);
   }

   private void buildUi() {
      // Both frames are width-by-width squares on the same spot at the top edge, with y = height -
      // width.
      float size = d();
      float y = e() - size;

      bronzeFrame = new a1.e_2(bronzeTexture);
      bronzeFrame.c0(0f, y, size, size);
      w0(bronzeFrame);

      goldFrame = new a1.e_2(goldTexture);
      goldFrame.c0(0f, y, size, size);
      w0(goldFrame);

      float unit = metrics.getUnitSize();
      float iconSize = unit * 1.4883721f;
      float countX = metrics.getUnitSize() * 0.25f;
      // For example, width 480 and height 800 give countY = 800 - 720 = 80.
      float countY = e() - size * 1.5f;

      countIcon = new a1.e_2(assets.getBestScore());
      countIcon.c0(countX, countY, unit, iconSize);
      w0(countIcon);

      a1.f_2.a_2 labelStyle = new a1.f_2.a_2();
      labelStyle.a = titleFont;
      scoreLabel = new a1.f_2("0", labelStyle);
      scoreLabel.d0(new p0.b_2(-5635841));
      refreshScoreLabel();
      w0(scoreLabel);

      float buttonSize = metrics.getUnitSize() * 0.6f;
      float playX = metrics.getUnitSize() * 0.25f;
      float playY = metrics.getUnitSize() * 0.25f;

      a1.a_2.b_2 playStyle = new a1.a_2.b_2();
      playStyle.a = new b1.j_2(assets.getHomeBlue());

      playButton = new a1.a_2(playStyle);
      playButton.c0(playX, playY, buttonSize, buttonSize);
      // The play and menu buttons run saveIfDue before navigating; the store and exit buttons do
      // not.
      playButton.m(new b1.d_2() {
         @Override
         public boolean i(y0.f_2 event, float x, float y, int pointer, int button) {
            LevelScreen.this.saveIfDue();
            GameManager.getInstance().showStart();
            return true;
         }
      });
      w0(playButton);

      float width = d();
      float smallSize = 0.8f * buttonSize;
      // The smaller menu button sits near the right edge, roughly in the fourth slot of the gap
      // layout.
      float menuX = width - smallSize - metrics.getUnitSize() * 0.35f;

      a1.a_2.b_2 menuStyle = new a1.a_2.b_2();
      menuStyle.a = new b1.j_2(assets.getPlay());

      menuButton = new a1.a_2(menuStyle);
      menuButton.c0(menuX, playY, smallSize, smallSize);
      menuButton.m(new b1.d_2() {
         @Override
         public boolean i(y0.f_2 event, float x, float y, int pointer, int button) {
            LevelScreen.this.saveIfDue();
            LevelScreen.this.navigator.hideLevelComplete();
            LevelScreen.this.navigator.reloadCurrentLevel();
            return true;
         }
      });
      w0(menuButton);

      // Spaces four buttonSize slots between 0.25-unit side margins. With unit 100 and width 600,
      // buttonSize is 60 and gap is (600 - 240 - 50) / 3 ≈ 103.3, putting the slots at 25, 188.3,
      // 351.7 and 515.
      float gap = (metrics.getWidth() - 4.0f * buttonSize - metrics.getUnitSize() * 0.5f) / 3.0f;
      float settingsX = playX + buttonSize + gap;

      a1.a_2.b_2 settingsStyle = new a1.a_2.b_2();
      settingsStyle.a = new b1.j_2(assets.getRate());

      settingsButton = new a1.a_2(settingsStyle);
      settingsButton.c0(settingsX, playY, buttonSize, buttonSize);
      settingsButton.m(new b1.d_2() {
         @Override
         public boolean i(y0.f_2 event, float x, float y, int pointer, int button) {
            LevelScreen.this.navigator.hideLevelComplete();
            LevelScreen.this.navigator.openStorePage();
            return true;
         }
      });
      w0(settingsButton);

      a1.a_2.b_2 infoStyle = new a1.a_2.b_2();
      infoStyle.a = new b1.j_2(assets.getShare());

      infoButton = new a1.a_2(infoStyle);
      infoButton.c0(settingsX + buttonSize + gap, playY, buttonSize, buttonSize);
      infoButton.m(new b1.d_2() {
         @Override
         public boolean i(y0.f_2 event, float x, float y, int pointer, int button) {
            LevelScreen.this.navigator.hideLevelComplete();
            LevelScreen.this.navigator.showExitDialog();
            return true;
         }
      });
      w0(infoButton);

      // Starts from the saved level; updateState later switches it to stageIndex + 1.
      nextIcon = new FittedImage(assets.getRankImage(progress.getGameData().getLevel()), iconSize, iconSize);
      float nextX = metrics.getWidth() - iconSize - metrics.getUnitSize() * 0.25f;
      nextIcon.c0(nextX, countY, iconSize, iconSize);
      w0(nextIcon);
   }

   /**
    * After construction, the score label and rank icon change only through this method.
    */
   public void updateState(int stage, int levels, int points) {
      stageIndex = stage;
      levelCount = levels;
      score = points;

      // A score of 110 or more shows the gold frame instead of the bronze one
      if (score >= 110) {
         goldFrame.o0(true);
         bronzeFrame.o0(false);
      } else {
         goldFrame.o0(false);
         bronzeFrame.o0(true);
      }

      refreshScoreLabel();
      refreshNextIcon();
   }

   @Override
   public float d() {
      return metrics.getWidth();
   }

   @Override
   public float e() {
      return metrics.getHeight();
   }
}
