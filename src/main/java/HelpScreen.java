/**
 * Shows a help menu in English or Arabic, chosen by the language code given to the constructor,
 * and opens a message or a sign list for the entry picked. The constructor fills one list with
 * nine topic labels. showHelpText switches on each label's position, not its text, so both label
 * sets and both branches of that method must keep the same order. Picking index 8 leads to
 * showSignsPage, which opens a new screen listing the direction phrases of the matching language.
 * Each phrase is drawn by SignCellRenderer with an icon looked up by row index.
 */
public final class HelpScreen extends Screen {

    /**
     * Eight direction phrases. Each phrase's position is the icon number SignCellRenderer loads
     * for its row, so reordering or inserting entries changes which image appears beside it.
     */
    public static String[] englishDirections = {"Stay straight", "Stay right", "Turn right", "Turn sharp right", "Make U-turn", "Turn sharp left", "Turn left", "Stay left"};
    /**
     * Arabic counterparts of englishDirections, kept in the same order because both lists share
     * the same icon files by index.
     */
    public static String[] arabicDirections= { "تابع بخطّ مستقيم", "الزم اليمين", "انعطف يميناً","انعطف إلى أقصى اليمين", "استدر", "انعطف إلى أقصى الشمال", "انعطف شمالاً",  "الزم الشمال"};



    /**
     * Only "en" and "ar" add items and a title; any other code leaves an untitled, empty list. The
     * argument must be non-null, since compareTo is called on it.
     */
    public HelpScreen(final String language) {
        setScrollable(false);
        final ItemList list = new ItemList();
        list.setRenderer(new MAP.PlainItemRenderer());
        list.setScrollVisible(false);
        // Sized to this screen's width and height as they read at construction time.
        list.setPreferredSize(new Dimension(getWidth(), getHeight()));

        if (language.compareTo("en") == 0) {
            setTitle("Help");
            list.addItem("Navigation");
            list.addItem("Zooming");
            list.addItem("Track ON");
            list.addItem("Cities");
            list.addItem("Direction");
            list.addItem("Search");
            list.addItem("Favorites");
            // Position 7 holds the label for the other language in each set; showHelpText only
            // shows a message for it.
            list.addItem("بالعربية");
            list.addItem("Signs");
        }

        if (language.compareTo("ar") == 0) {
            setTitle("مساعدة");
            list.addItem("التصفّح");
            list.addItem("التقريب");
            list.addItem("تتبع");
            list.addItem("المدن");
            list.addItem("وجهة التنقّل");
            list.addItem("البحث");
            list.addItem("المفضّلات");
            list.addItem("In English");
            list.addItem("الاشارات");
        }

        // Passes the selected label as the message title and its index as the topic, with the
        // constructor's language captured; for example, choosing "Zooming" gives index 1 and the
        // zoom text.
        list.addActionListener(new ActionHandler() {

            public final void actionPerformed(UiEvent e) {
                showHelpText(list.getSelectedItem().toString(), list.getSelectedIndex(), language);
            }
        });
        addComponent(list);
        addCommand(new MenuCommand("Back") {
            public final void actionPerformed(UiEvent e) {
                HelpScreen.this.goBack();
            }
        });
    }

    /**
     * Each if is independent, but selectedIndex holds one value, so at most one message or the
     * sign page appears. A language other than "en" or "ar", or an index outside 0 to 8, shows
     * nothing. "Back" or "رجوع" is the label of the message's button.
     */
    private void showHelpText(String title, int selectedIndex, String language) {
        if (language.compareTo("en") == 0) {
            if (selectedIndex == 0) {
                Screen.showMessage(title, "To navigate the map use the pointer, click the map and drag the pointer to the desired area.\n"
                        + "As you navigate, new area will be blank and take several seconds while the map data downloads.", "Back", null);
            }
            if (selectedIndex == 1) {
                Screen.showMessage(title, "Use zoom navigation bar buttons to zoom in or out.", "Back", null);
            }
            if (selectedIndex == 2) {
                Screen.showMessage(title, "Use Track ON option to display your current location on the map using the built-in GPS." + " This option is only functional for mobiles mounted with the GPS chip.", "Back", null);
            }
            if (selectedIndex == 3) {
                Screen.showMessage(title, "Use “Cities” option to go directly to 26 predefined Arabic cities.", "Back", null);
            }
            if (selectedIndex == 4) {
                Screen.showMessage(title, "Use “Direction” option to receive direction instruction and routing between the "
                        + "location of the cursor on the map and any favorite point or between favorite points.\n"
                        + "Direction instruction and routing between 2 points on the map can be selected when clicking on the "
                        + "option button from the toolbar and navigating through toolbar direction navigation button.",
                        "Back", null);
            }
            if (selectedIndex == 5) {
                Screen.showMessage(title, "To search for POI, use the Search button from the toolbar." + " Insert your query in the textbox, and then click the OK button.\n"
                        + "Search can be performed by selecting the option when clicking on the option button on the toolbar.", "Back", null);
            }
            if (selectedIndex == 6) {
                Screen.showMessage(title, "Use the “Favorites” option to show, edit, hide and jump between your favorite points."
                        + " In order to add a POI to your favorites, you will need to fill in some "
                        + "information. The fields marked with a * are required. Furthermore, "
                        + "you will have the option to add a picture to your POI and to decide whether "
                        + "it is a private or a public point of interest.", "Back", null);
            }
            if (selectedIndex == 7) {
                Screen.showMessage(title, "Use this option to switch to Arabic maps.", "Back", null);
            }
            if (selectedIndex == 8) {
                // Index 8 opens a separate screen instead of a message, in both language branches.
                showSignsPage(language);
            }
        }
        if (language.compareTo("ar") == 0) {
            if (selectedIndex == 0) {
                Screen.showMessage(title, "من أجل تصفّح الخريطة، استخدم المؤشّر، وأنقر على الخريطة واسحب من ثمّ المؤشّر إلى المكان المرجوّ."
                        + "\nوأثناء عمليّة التصفّح، ستكون المنطقة الجديدة فارغة فيما يتطلّب تحميل معلومات الخريطة بضع ثوان.", "رجوع", null);
            }
            if (selectedIndex == 1) {
                Screen.showMessage(title, "استخدم أزرار قائمة التقريب بهدف التقريب أو التبعيد.", "رجوع", null);
            }
            if (selectedIndex == 2) {
                Screen.showMessage(title, "استخدم خيار التتبع من أجل إظهار موقعك الحالي على الخريطة "
                        + "مستخدما نظام تحديد المواقع بواسطة السواتل المدمج."
                        + " وإن هذا الخيار شغال في الهاتف الجوال المزوّد برقاقة تحديد المواقع جغرافيا",
                        "رجوع", null);
            }
            if (selectedIndex == 3) {
                Screen.showMessage(title, "استخدم خيار "
                        + "\"المدن\"" + " للذهاب مباشرة إلى 26 مدينة محدّدة مسبقاً.",
                        "رجوع", null);
            }
            if (selectedIndex == 4) {
                Screen.showMessage(title, "استخدم خيار "
                        + "\"الوجهة\"" + " للحصول على تعليمات حول وجهة التنقّل والطريق " +
                        "ما بين \"مؤشّر الفأرة\" على الخريطة وأيّ نقطة مفضّلة أو ما بين نقاط مفضّلة.\n"
                        + "ويمكنك اختيار تعليمات حول التوجّه والطرق ما بين نقطتين على الخريطة" +
                        " لدى النقر على زرّ الخيارات في قائمة الأدوات والتصفّح من خلال النقر على " +
                        "زرّ التوجّه الموجود على قائمة الأدوات.",
                        "رجوع", null);
            }
            if (selectedIndex == 5) {
                Screen.showMessage(title, "للبحث عن نقطة مثيرة للاهتمام،" +
                        " استخدم زرّ البحث الموجود على قائمة الأدوات."
                        + " أدخل سؤالك في مربّع النصّ وأنقر من ثمّ على زرّ " +
                        "\"موافق\"" + ".\nوتتمّ عمليّة البحث عبر انتقاء الخيار عند النقر على زرّ" +
                        " الخيارات الموجود على قائمة الأدوات.",
                        "رجوع", null);
            }
            if (selectedIndex == 6) {
                Screen.showMessage(title, "استخدم خيار " +
                        "\"المفضلة\"" + " لإظهار نقاط الاهتمام الخاصة بك،" +
                        " وتحريرها،" + " ،" +
                        " وإخفائها، والانتقال ما بينها. من أجل إضافة هذه النقاط سوف يطلب منك إدخال بعض المعلومات" +
                        " ( إن الحقول ذات العلامة *" + " إجبارية" + ")." +
                        " علاوة على ذلك، سوف تتمكن من إضافة صورة إلى نقطة اهتمامك مع إمكانية تحديد ما إذا كانت" +
                        " هذه النقطة خاصة أو عامة.",
                        "رجوع", null);
            }
            if (selectedIndex == 7) {
                Screen.showMessage(title, "استخدم هذا الخيار للانتقال إلى الخرائط باللغة الانكليزيّة.", "رجوع", null);
            }
            if (selectedIndex == 8) {
                showSignsPage(language);
            }
        }
    }

    /**
     * Builds a new dialog on every call rather than reusing one. Its Back command calls goBack on
     * that dialog itself, not on HelpScreen. A language other than "en" or "ar" opens nothing.
     */
    private void showSignsPage(String language) {
        if (language.compareTo("en") == 0) {
            final Screen dialog = new Screen("Signs");
            dialog.setLayout(new AxisLayout(2));
            dialog.addCommand(new MenuCommand("Back") {
                public final void actionPerformed(UiEvent e) {
                    dialog.goBack();
                }
            });
            // Each phrase's array index becomes the index the renderer receives, and that index
            // selects its icon.
            final ItemList list = new ItemList(englishDirections);
            list.setRenderer(new SignCellRenderer());
            dialog.addComponent(list);
            dialog.show();
        }
        if (language.compareTo("ar") == 0) {
            final Screen dialog = new Screen("الاشارات");
            dialog.setLayout(new AxisLayout(2));
            dialog.addCommand(new MenuCommand("رجوع") {
                public final void actionPerformed(UiEvent e) {
                    dialog.goBack();

                }
            });
            final ItemList list = new ItemList(arabicDirections);
            list.setRenderer(new SignCellRenderer());
            dialog.addComponent(list);
            dialog.show();
        }
    }

    /**
     * One instance draws every row: ItemList calls getRendererComponent for each row and gets this
     * same label back. Each call therefore sets the text, icon, alignment and focus again for the
     * row at hand.
     */
    public static final class SignCellRenderer extends TextLabel implements CellRenderer {
        public SignCellRenderer() {
            // Starts with empty text; the real text is set per row in getRendererComponent.
            super("");
        }

        @Override
        public final Widget getRendererComponent(ItemList list, Object value, int index, boolean selected) {
            // String concatenation turns a null value into the text "null" rather than failing.
            setText("" + value);
            try {
                // The icon path is built from the row index, so row 3 loads "/gif/[T3].gif". Any
                // exception from loading is caught here, so one missing file does not stop the
                // list from drawing.
                setIcon(Picture.createImage("/gif/[T" + index + "].gif"));
            } catch (Exception e) {
                // a sign without an image is shown as text only
            }
            setScrollVisible(false);
            // Alignment follows the global MAP.lang, not the language the sign page was opened
            // with. With any other code, neither branch runs and the label's earlier alignment
            // settings stay.
            if (MAP.lang.compareTo("en") == 0) {
                setAlignment(1);
            }
            if (MAP.lang.compareTo("ar") == 0) {
                // For Arabic the text position is changed as well as the alignment.
                setTextPosition(1);
                setAlignment(3);
            }
            // The focused flag is set from selected on every call, so a selected row's state does
            // not carry over to the next row drawn by this shared label.
            if (selected) {
                this.focused = true;
            } else {
                this.focused = false;
            }
            return this;
        }

        @Override
        public final Widget getFocusComponent() {
            return null;
        }
    }
}
