/*
 * Shows a full-screen dialog with a scrollable privacy policy and a back button that asks the main
 * menu to hide it. The constructor assigns metrics and assets before loadFont and buildUi run,
 * because the font size, every widget bound and the preferred size all come from LayoutMetrics.
 * buildUi also needs the font that loadFont creates. The label ends up inside a Table wrapped in a
 * ScrollPane that scrolls only vertically, and resetScroll returns that pane to the top before the
 * dialog is shown again.
 */
package app.screens;

import app.assets.Assets;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * Its preferred size is the whole layout area rather than the size of its content, so the dialog
 * covers the screen.
 */
public class PrivacyPolicyScreen extends Dialog {
    /**
     * Receives hidePrivacy when the back button is pressed.
     */
    private MainMenuScreen mainMenu;
    private Button backButton;
    private Label policyText;
    private Assets assets;
    private ShapeQuestGame game;
    /**
     * Created by loadFont at a size tied to the cell size, and used both for the label style and
     * for measuring the text.
     */
    private BitmapFont policyFont;
    private LayoutMetrics metrics;
    /**
     * Kept as a field so resetScroll can move the view after construction.
     */
    private ScrollPane scrollPane;

    public PrivacyPolicyScreen(Window.WindowStyle style, MainMenuScreen mainMenu, LayoutMetrics metrics, ShapeQuestGame game, Assets assets) {
        super("", style);
        this.mainMenu = mainMenu;
        this.metrics = metrics;
        this.game = game;
        this.assets = assets;

        // loadFont must come first, because buildUi puts policyFont into the label style and
        // measures the text with it.
        loadFont();
        buildUi();
        // The background is set last. The bounds computed in buildUi come from getPrefWidth and
        // getPrefHeight, which read only metrics, so they do not depend on it.
        setBackground(new TextureRegionDrawable( assets.getPrivacyDialogBg()));
    }

    private void buildUi() {
        // The back button is one cell square, centered horizontally and lifted half a cell off the
        // bottom edge. For example, a 720-wide area with 80-pixel cells gives x = (720 - 80) * 0.5
        // = 320 and y = 40.
        float size = metrics.getCellSize();
        float x = (getPrefWidth() - size) * 0.5f;
        float y = metrics.getCellSize() * 0.5f;

        Button.ButtonStyle backStyle = new Button.ButtonStyle();
        backStyle.up = new TextureRegionDrawable(assets.getCellBlocked());
        backButton = new Button(backStyle);
        backButton.setBounds(x, y, size, size);
        backButton.addListener(new ClickListener() {
            // Acting on touchDown closes the dialog on press rather than on release. Returning
            // true claims the touch, so the stage sends the rest of that touch to this listener.
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                mainMenu.hidePrivacy();
                return true;
            }
        });
        addActor(backButton);

        Label.LabelStyle textStyle = new Label.LabelStyle();
        textStyle.font = policyFont;
        // The text carries its own line breaks and wrapping is never turned on here, so each line
        // is exactly as long as written.
        policyText = new Label("PRIVACY POLICY for\n" +
                "\n" +
                "SHAPE QUEST - a number match game\n" +
                "\n" +
                "Shape Quest is a number match game app\n" +
                "as free app. This SERVICE is provided\n" +
                "by Jane Doe and is intended for\n" +
                "use as is.\n" +
                "\n" +
                "This policy is used to inform users\n" +
                "regarding our policies with the\n" +
                "collection, use, and disclosure of\n" +
                "Personal Information if anyone\n" +
                "decided to use our Service.\n" +
                "\n" +
                "If you choose to use our Service,\n" +
                "then you agree to the collection and\n" +
                "use of information in relation to\n" +
                "this policy. The Personal Information\n" +
                "that we collect is used for providing\n" +
                "and improving the Service. We will\n" +
                "not use or share your information\n" +
                "with anyone except as described in\n" +
                "this Privacy Policy.\n" +
                "\n" +
                "INFORMATION COLLECTION and USE\n" +
                "\n" +
                "For a better experience, while using\n" +
                "our Service, we may require you to\n" +
                "provide us with certain personally\n" +
                "identifiable information, e.g. users\n" +
                "name. The information that We request\n" +
                "will be retained on your device and\n" +
                "is not collected by us in any way.\n" +
                "\n" +
                "The app does use third party services\n" +
                "that may collect information used to\n" +
                "identify you.\n" +
                "\n" +
                "LOG DATA\n" +
                "\n" +
                "We want to inform you that whenever\n" +
                "you use our Service, in a case of an\n" +
                "error in the app we collect data and\n" +
                "information on your phone called\n" +
                "Log Data. This Log Data may include\n" +
                "information such as your device\n" +
                "Internet Protocol (“IP”) address,\n" +
                "device name, operating system version,\n" +
                "the configuration of the app when\n" +
                "utilizing our Service, the time\n" +
                "and date of your use of the Service,\n" +
                "and other statistics.\n" +
                "\n" +
                "COOKIES\n" +
                "\n" +
                "Cookies are files with a small\n" +
                "amount of data that are commonly used\n" +
                "as anonymous unique identifiers.\n" +
                "These are sent to your browser from\n" +
                "the websites that you visit and are\n" +
                "stored on your device's internal\n" +
                "memory.\n" +
                "\n" +
                "This Service does not use these\n" +
                "“cookies” explicitly. \n" +
                "\n" +
                "SECURITY\n" +
                "\n" +
                "We value your trust in providing\n" +
                "us your Personal Information, thus\n" +
                "we are striving to use commercially\n" +
                "acceptable means of protecting it.\n" +
                "But remember that no method of\n" +
                "transmission over the internet,\n" +
                "or method of electronic storage is\n" +
                "100% secure and reliable, and we\n" +
                "cannot guarantee its absolute\n" +
                "security.\n" +
                "\n" +
                "LINKS to OTHER SITES\n" +
                "\n" +
                "This Service may contain links to\n" +
                "other sites. If you click on a\n" +
                "third-party link, you will be\n" +
                "directed to that site. Note that\n" +
                "these external sites are not\n" +
                "operated by us. Therefore, we\n" +
                "strongly advise you to review the\n" +
                "Privacy Policy of these websites.\n" +
                "We have no control over and assume\n" +
                "no responsibility for the content,\n" +
                "privacy policies, or practices of\n" +
                "any third-party sites or services.\n" +
                "\n" +
                "CHILDREN'S PRIVACY\n" +
                "\n" +
                "These Services do not address\n" +
                "anyone under the age of 13.\n" +
                "We do not knowingly collect\n" +
                "personally identifiable information\n" +
                "from children under 13. In the\n" +
                "case we discover that a child\n" +
                "under 13 has provided us with\n" +
                "personal information, We immediately\n" +
                "delete this from our servers.\n" +
                "If you are a parent or guardian and\n" +
                "you are aware that your child has\n" +
                "provided us with personal\n" +
                "information, please contact us so\n" +
                "that We will be able to do\n" +
                "necessary actions.\n" +
                "\n" +
                "CHANGES to THIS PRIVACY POLICY\n" +
                "\n" +
                "We may update our Privacy Policy\n" +
                "from time to time. Thus, you are\n" +
                "advised to review this page\n" +
                "periodically for any changes. We\n" +
                "will notify you of any changes by\n" +
                "posting the new Privacy Policy on\n" +
                "this page. These changes are\n" +
                "effective immediately after\n" +
                "they are posted on this page.\n" +
                "\n" +
                "CONTACT US\n" +
                "\n" +
                "If you have any questions or\n" +
                "suggestions about our Privacy Policy,\n" +
                "do not hesitate to contact us at\n" +
                "contact@studio.example.\n", textStyle);
        // Tints the label with the shared text color from Assets.
        policyText.setColor(assets.getTextColor());
        // measureText gets the same text and font as the label. The code reads index 0 as the
        // block's width and index 1 as its height.
        float[] bounds = assets.measureText("PRIVACY POLICY for\n" +
                "\n" +
                "SHAPE QUEST - a number match game\n" +
                "\n" +
                "Shape Quest is a number match game app\n" +
                "as free app. This SERVICE is provided\n" +
                "by Jane Doe and is intended for\n" +
                "use as is.\n" +
                "\n" +
                "This policy is used to inform users\n" +
                "regarding our policies with the\n" +
                "collection, use, and disclosure of\n" +
                "Personal Information if anyone\n" +
                "decided to use our Service.\n" +
                "\n" +
                "If you choose to use our Service,\n" +
                "then you agree to the collection and\n" +
                "use of information in relation to\n" +
                "this policy. The Personal Information\n" +
                "that we collect is used for providing\n" +
                "and improving the Service. We will\n" +
                "not use or share your information\n" +
                "with anyone except as described in\n" +
                "this Privacy Policy.\n" +
                "\n" +
                "INFORMATION COLLECTION and USE\n" +
                "\n" +
                "For a better experience, while using\n" +
                "our Service, we may require you to\n" +
                "provide us with certain personally\n" +
                "identifiable information, e.g. users\n" +
                "name. The information that We request\n" +
                "will be retained on your device and\n" +
                "is not collected by us in any way.\n" +
                "\n" +
                "The app does use third party services\n" +
                "that may collect information used to\n" +
                "identify you.\n" +
                "\n" +
                "LOG DATA\n" +
                "\n" +
                "We want to inform you that whenever\n" +
                "you use our Service, in a case of an\n" +
                "error in the app we collect data and\n" +
                "information on your phone called\n" +
                "Log Data. This Log Data may include\n" +
                "information such as your device\n" +
                "Internet Protocol (“IP”) address,\n" +
                "device name, operating system version,\n" +
                "the configuration of the app when\n" +
                "utilizing our Service, the time\n" +
                "and date of your use of the Service,\n" +
                "and other statistics.\n" +
                "\n" +
                "COOKIES\n" +
                "\n" +
                "Cookies are files with a small\n" +
                "amount of data that are commonly used\n" +
                "as anonymous unique identifiers.\n" +
                "These are sent to your browser from\n" +
                "the websites that you visit and are\n" +
                "stored on your device's internal\n" +
                "memory.\n" +
                "\n" +
                "This Service does not use these\n" +
                "“cookies” explicitly. \n" +
                "\n" +
                "SECURITY\n" +
                "\n" +
                "We value your trust in providing\n" +
                "us your Personal Information, thus\n" +
                "we are striving to use commercially\n" +
                "acceptable means of protecting it.\n" +
                "But remember that no method of\n" +
                "transmission over the internet,\n" +
                "or method of electronic storage is\n" +
                "100% secure and reliable, and we\n" +
                "cannot guarantee its absolute\n" +
                "security.\n" +
                "\n" +
                "LINKS to OTHER SITES\n" +
                "\n" +
                "This Service may contain links to\n" +
                "other sites. If you click on a\n" +
                "third-party link, you will be\n" +
                "directed to that site. Note that\n" +
                "these external sites are not\n" +
                "operated by us. Therefore, we\n" +
                "strongly advise you to review the\n" +
                "Privacy Policy of these websites.\n" +
                "We have no control over and assume\n" +
                "no responsibility for the content,\n" +
                "privacy policies, or practices of\n" +
                "any third-party sites or services.\n" +
                "\n" +
                "CHILDREN'S PRIVACY\n" +
                "\n" +
                "These Services do not address\n" +
                "anyone under the age of 13.\n" +
                "We do not knowingly collect\n" +
                "personally identifiable information\n" +
                "from children under 13. In the\n" +
                "case we discover that a child\n" +
                "under 13 has provided us with\n" +
                "personal information, We immediately\n" +
                "delete this from our servers.\n" +
                "If you are a parent or guardian and\n" +
                "you are aware that your child has\n" +
                "provided us with personal\n" +
                "information, please contact us so\n" +
                "that We will be able to do\n" +
                "necessary actions.\n" +
                "\n" +
                "CHANGES to THIS PRIVACY POLICY\n" +
                "\n" +
                "We may update our Privacy Policy\n" +
                "from time to time. Thus, you are\n" +
                "advised to review this page\n" +
                "periodically for any changes. We\n" +
                "will notify you of any changes by\n" +
                "posting the new Privacy Policy on\n" +
                "this page. These changes are\n" +
                "effective immediately after\n" +
                "they are posted on this page.\n" +
                "\n" +
                "CONTACT US\n" +
                "\n" +
                "If you have any questions or\n" +
                "suggestions about our Privacy Policy,\n" +
                "do not hesitate to contact us at\n" +
                "contact@studio.example.\n", policyFont);
        // Centers the block horizontally and puts its bottom at the dialog height minus 1.5 block
        // heights. For example, a 600-wide block in a 720 area starts at x = 60.
        float textX = (getPrefWidth() - bounds[0]) * 0.5f;
        float textY = getPrefHeight() - bounds[1] * 1.5f;
        policyText.setPosition(textX, textY);
        // A scene2d actor has one parent, so when content.add below takes the label, it leaves the
        // dialog and the table sets its position during layout.
        addActor(policyText);

        // The scroll area starts two cells above the bottom, leaving the back button's strip free,
        // and keeps a quarter-cell margin on each side. With 80-pixel cells in a 720 by 1280 area,
        // the pane sits at (20, 160) and is 680 by 1120.
        float margin = metrics.getCellSize() * 0.25f;
        float scrollX = margin;
        float scrollY = metrics.getCellSize() * 2;
        float scrollWidth = getPrefWidth() - margin * 2.0f;
        float scrollHeight = getPrefHeight() - metrics.getCellSize() * 2;

        // The inner text padding is three layout gaps per side, so a 10-pixel gap gives 30.
        float pad = (metrics.getGap() * 3.0f);

        Table content = new Table();
        // The label's column is the pane width less both pads, and each side adds the outer margin
        // as well. With the numbers above, the column is 680 - 60 = 620 wide with 50 pixels of
        // padding on each side.
        content.add(policyText)
                .width(scrollWidth - pad * 2.0f)
                .padLeft(pad + margin)
                .padRight(pad + margin);

        scrollPane = new ScrollPane(content);
        scrollPane.setBounds(scrollX, scrollY, scrollWidth, scrollHeight);
        // Only vertical scrolling is allowed. The bars stay visible instead of fading, and scroll
        // changes ease toward their target.
        scrollPane.setScrollingDisabled(true, false);
        scrollPane.setFadeScrollBars(false);
        scrollPane.setSmoothScrolling(true);
        addActor(scrollPane);
        // layout() runs first so the pane knows its content height. setScrollY clamps to the
        // maximum computed there, so it must come after. The first view opens four cells down, for
        // example 320 pixels below the top with 80-pixel cells.
        scrollPane.layout();
        scrollPane.setScrollY(metrics.getCellSize() * 4);
    }

    private void loadFont() {
        // The pixel size is 30% of a cell, truncated to an int. An 80-pixel cell gives 24, and an
        // 85-pixel cell gives (int) 25.5 = 25.
        int size = (int) (metrics.getCellSize() * 0.3f);
        policyFont = assets.createFont("OpenSans-Medium.ttf", size);
    }

    /**
     * In a ScrollPane, offset 0 is the top of the content, so this shows the policy's first lines
     * rather than the four-cell offset that buildUi sets.
     */
    public void resetScroll() {
        scrollPane.setScrollY(0.0f);
    }

    /**
     * buildUi calls these during construction, so metrics must already be assigned when buildUi
     * runs.
     */
    @Override
    public float getPrefWidth() {
        return metrics.getWidth();
    }

    @Override
    public float getPrefHeight() {
        return metrics.getHeight();
    }
}
