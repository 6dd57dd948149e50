/*
 * Caches one GameData and persists it as Base64-encoded JSON under a single key in libGDX
 * Preferences. Data loads lazily on the first getData call, and every setData writes through to
 * storage immediately.
 */
package app.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;

public class GameDataStore {
    private GameData data;
    private ShapeQuestGame game;
    /**
     * Obtained at construction, so Gdx.app must already exist when this store is created.
     */
    private Preferences preferences = Gdx.app.getPreferences("shapequest");

    public GameDataStore(ShapeQuestGame game) {
        this.game = game;
    }

    private void loadData() {
        String raw = this.preferences.getString("SHAPE_QUEST_GAME_DATA");
        try {
            // A missing key yields an empty string from Preferences, so a fresh install gets
            // default data.
            if (raw == null || raw.trim().length() == 0) {
                this.data = new GameData();
            } else {
                this.data = new Json().fromJson(GameData.class, Base64Coder.decodeString(raw));
            }
        } catch (Exception e) {
            this.data = new GameData();
        }
    }

    private void saveData(GameData data) {
        Json json = new Json();
        json.setOutputType(JsonWriter.OutputType.json);
        String encoded = Base64Coder.encodeString(json.toJson(data));
        this.preferences.putString("SHAPE_QUEST_GAME_DATA", encoded);
        this.preferences.flush();
    }

    public GameData getData() {
        if (this.data == null) {
            loadData();
        }
        return this.data;
    }

    public void setData(GameData g) {
        this.data = g;
        saveData(g);
    }
}
