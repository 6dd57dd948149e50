/*
 * Plain data holder whose fields, including those without accessors here, are read and written by
 * libGDX Json through reflection. Field initialisers serve as defaults for a fresh profile.
 * Several accessors read fields under different names. Renaming a field changes its JSON key, so a
 * value saved under the old name is not restored.
 */
package app.screens;

/**
 * Persistent game settings and progress, serialised to JSON and
 * stored by GameDataStore under the key SHAPE_QUEST_GAME_DATA.
 */
public class GameData
{

	/**
	 * Gates sound playback in ShapeQuestGame.playSound.
	 */
	private boolean musicEnabled = true;

	private int timeLimit = 1200;

	private boolean paused = false;

	private boolean tutorialDone = false;

	private int score = 0;

	private int hintCount = 5;

	private int lives = 5;

	private int stars = 5;

	private int difficulty = 2;

	private int colorCount = 7;

	private int moves = 0;

	private int coins = 0;

	private int combo = 0;

	private boolean adsRemoved = false;

	private int bestLevel = 110;

	private int progress = 0;

	/**
	 * Package-private and null by default, so classes in this package can set a saved board
	 * directly; it is serialised with the other fields.
	 */
	BoardState board = null;

	private boolean gameOver = false;

	private int bestScore = 0;

	private int targetScore = 0;

	private int lastScore = 0;

	private int attempts = 0;

	private boolean privacyAccepted = false;

	/* ------------------------------------------------------------------ */
	/* Getters */
	/* ------------------------------------------------------------------ */

	public int getCoins()    { return coins; }
	public int getCombo()    { return combo; }
	/**
	 * Moves are stored in the lives field, whose default is 5. The separate moves field is not
	 * read here.
	 */
	public int getMoves()    { return lives; }
	/**
	 * Bombs are stored in hintCount.
	 */
	public int getBombs()    { return hintCount; }
	/**
	 * Level is stored as progress, which starts at 0.
	 */
	public int getLevel()    { return progress; }
	public int getBestLevel(){ return bestLevel; }
	public int getTotalScore() { return score; }
	public int getBestScore() { return bestScore; }
	public int getTargetScore() { return targetScore; }
	public int getLastScore() { return lastScore; }
	public int getAttempts() { return attempts; }
	public int getStars()    { return stars; }

	/**
	 * Ad-free state is stored in the field named paused, kept apart from adsRemoved.
	 */
	public boolean isAdFree()         { return paused; }
	public boolean isPrivacyAccepted() { return privacyAccepted; }
	public boolean isAdsRemoved()     { return adsRemoved; }
	public boolean isTutorialDone()   { return tutorialDone; }
	public boolean isMusicEnabled()   { return musicEnabled; }

	/* ------------------------------------------------------------------ */
	/* Setters */
	/* ------------------------------------------------------------------ */

	public void setAdFree(boolean adFree)           { this.paused = adFree; }
	public void setCoins(int coins)                 { this.coins = coins; }
	public void setCombo(int combo)                 { this.combo = combo; }
	/**
	 * Writes lives, matching getMoves.
	 */
	public void setMoves(int moves)                 { this.lives = moves; }
	public void setBombs(int bombs)                 { this.hintCount = bombs; }
	/**
	 * Writes progress, matching getLevel.
	 */
	public void setLevel(int level)              { this.progress = level; }
	public void setBestLevel(int bestLevel)         { this.bestLevel = bestLevel; }
	public void setAdsRemoved(boolean adsRemoved)   { this.adsRemoved = adsRemoved; }
	public void setTutorialDone(boolean tutorialDone)          { this.tutorialDone = tutorialDone; }
	public void setTotalScore(int score)            { this.score = score; }
	public void setBestScore(int bestScore)         { this.bestScore = bestScore; }
	public void setTargetScore(int targetScore)     { this.targetScore = targetScore; }
	public void setLastScore(int lastScore)         { this.lastScore = lastScore; }
	public void setAttempts(int attempts)           { this.attempts = attempts; }
	public void setPrivacyAccepted(boolean privacyAccepted)       { this.privacyAccepted = privacyAccepted; }
	public void setStars(int stars)                 { this.stars = stars; }
}
