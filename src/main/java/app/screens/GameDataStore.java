package app.screens;

public class GameDataStore {
    private GameData data;
    private ShapeQuestGame game;
    private k0.p_2 preferences = k0.i_2.a.k("shapequest");

    public GameDataStore(ShapeQuestGame game) {
        this.game = game;
    }

    /**
     * A missing, blank or unparsable save falls back to a default GameData, so a corrupt save
     * resets progress instead of throwing.
     */
    private void loadData() {
        String raw = this.preferences.b("SHAPE_QUEST_GAME_DATA");
        try {
            if (raw == null || raw.trim().length() == 0) {
                this.data = new GameData();
            } else {
                this.data = new c1.n_2().c(GameData.class, c1.c_2.c(raw));
            }
        } catch (Exception e) {
            this.data = new GameData();
        }
    }

    private void saveData(GameData data) {
        c1.n_2 json = new c1.n_2();
        json.p(c1.q_2.c_2.json);
        String encoded = c1.c_2.g(json.j(data));
        this.preferences.a("SHAPE_QUEST_GAME_DATA", encoded);
        this.preferences.flush();
    }

    public GameData getData() {
        // Loaded on first access, then cached.
        if (this.data == null) {
            loadData();
        }
        return this.data;
    }

    public void setData(GameData g) {
        // Writes through and flushes on every set.
        this.data = g;
        saveData(g);
    }
}
