/*
 * Keeps the game's display text for one language at a time in a single static table and looks text
 * up by key. Each load method sets the language code and the right-to-left flag, empties the table
 * and refills it. The static initializer runs the English loader, so a filled table exists as soon
 * as the class loads. translate falls back to the key itself, so English phrases used as keys
 * still display when a table lacks them. format splits a key and its translation on brace
 * placeholders and puts arguments between the pieces. The language-cycling methods reload the
 * table and then walk the current screen's node tree to re-text its labels and text fields.
 */
package unnamed;

import java.util.Hashtable;

/**
 * Every member is static, so the process has exactly one active language. All callers share the
 * same table, scratch buffer and token list, so a language switch is seen everywhere at once.
 */
public final class Localizer {

    /**
     * Scratch list that split reuses on every call. It only ever holds the tokens of the most
     * recent split.
     */
    private static ObjectList tokens;
    /**
     * Scratch buffer in which split gathers the characters of the token being built. It is emptied
     * at the start of each split and after each finished token.
     */
    private static StringBuffer buffer;
    /**
     * Active language table mapping keys to display text. Keys take two forms: identifiers such as
     * mission1name, and English phrases such as Campaign that are shown unchanged when no entry
     * exists. Hashtable rejects null keys and values, so every put and every lookup needs a
     * non-null argument.
     */
    private static Hashtable strings;
    /**
     * Code of the loaded table, written by each load method as en, es, br, be, ar or ru.
     * getLanguageName and both cycling methods compare it with equals. Assigning it directly
     * changes which language the cycling methods treat as current, but leaves the table as it is.
     */
    public static String language;
    /**
     * Read only by translateTree. Only loadArabic sets it to true; every other loader sets it to
     * false.
     */
    private static boolean rightToLeft;

    static {
        new ObjectList(30);
        // The token list and buffer have to exist before any format or split call, including any
        // made while the class is still initialising.
        tokens = new ObjectList();
        buffer = new StringBuffer();
        // The table is created before loadEnglish runs on the next line. Reversing these two steps
        // would make loadEnglish call clear on a null field during class initialisation.
        strings = new Hashtable(64);
        rightToLeft = false;
        // English is the default table from class load onward. Nothing needs to call a load method
        // before the first translate.
        loadEnglish();
    }

    /**
     * Breaks str into the runs of characters that contain no character of delim and returns them
     * in order. Because it works through the shared buffer and tokens fields, a second split that
     * started before this one returned would overwrite the first call's partial results. format
     * calls split twice in sequence and reads each result before making the next call.
     */
    private static String[] split(String str, String delim) {
        // Both scratch structures are class-wide, so leftovers from the previous call must go
        // before scanning starts.
        buffer.setLength(0);
        tokens.clear();
        char[] chars = str.toCharArray();

        // split the string into tokens
        for (int i = 0; i < chars.length; i++) {

            // Each character of delim is a separator on its own, so "{}" splits at '{' and again
            // at '}'. A run of separators produces no empty tokens: for "a{}b", '{' closes "a",
            // then '}' finds an empty buffer and adds nothing, giving ["a", "b"].
            if (delim.indexOf(chars[i]) != -1) {
                // An empty buffer means the previous character was also a separator, or the string
                // started with one. Skipping it here is what keeps empty tokens out of the result.
                if (buffer.length() > 0) {
                    tokens.add(buffer.toString());
                    buffer.setLength(0);
                }
            } else {
                // Non-separator characters, including spaces, are kept as they are. Chunks
                // therefore keep the spaces around placeholders, and format relies on this to
                // space its arguments.
                buffer.append(chars[i]);
            }
        }

        // add the last token
        if (buffer.length() > 0) {
            // A token that runs to the end of the string has no closing separator, so it is
            // flushed here. Without this step, "a{}b" would lose "b".
            tokens.add(buffer.toString());
        }

        // The tokens are copied into a new array so the caller keeps them after the next split
        // clears the shared list. An empty string, or one made only of separators, yields a
        // zero-length array.
        String[] result = new String[tokens.size];
        tokens.copyInto(result);
        return result;
    }

    /**
     * Translates key, then fills each "{}" in the translation with the matching argument, which is
     * translated too. It returns the untranslated key whenever the placeholder counts of key,
     * translation and args do not agree. Worked trace with the Spanish table, key "Finish mission
     * {} to unlock this tank!" and args {"3"}: the translation splits into " Acaba la misión " and
     * " para obtener este tanque. ", translate("3") returns "3", and the trimmed result is "Acaba
     * la misión 3 para obtener este tanque."
     */
    public static String format(String key, String[] args) {
        // An empty or whitespace-only key comes back exactly as given, with no lookup or split. A
        // null key throws at trim, and a null args array throws at the length check further down.
        if (key.trim().length() == 0) {
            return key;
        }
        // When key has no entry in the table, targetKey is key itself. Both chunk lists then
        // match, so arguments are still filled into the untranslated text.
        String targetKey = translate(key, false);

        // The capacity is only a starting size; the StringBuffer grows as needed.
        StringBuffer result = new StringBuffer(key.length() + 10);

        // the "{}" placeholders split both texts into chunks; the arguments go between them
        String[] sourceChunks = split(new StringBuffer(" ").append(key).append(" ").toString(), "{}");
        // A space is added at each end so that a placeholder at the very start or end still has a
        // chunk on its outer side. "{} done" would otherwise split into just [" done"], one chunk
        // for one placeholder. Padded as " {} done ", it gives [" ", " done "], which lines up
        // with one argument.
        String[] targetChunks = split(new StringBuffer(" ").append(targetKey).append(" ").toString(), "{}");
        // n arguments need exactly n + 1 chunks. Two adjacent placeholders such as "{}{}" merge
        // into one separator run and give too few chunks, so such text always falls back to the
        // key here.
        if (targetChunks.length != args.length + 1) {
            new StringBuffer("getLocalizedString argument count ").append(targetChunks.length).append(" does not match the placeholder count").append(args.length);

            // The fallback is the untranslated key with its braces left in, not the translation.
            return key;
        }
        // The key and its translation must have the same number of placeholders. With two "{}" in
        // the key and one in the translation, the target passes the args check for one argument
        // but fails this one, and the key is returned.
        if (sourceChunks.length != targetChunks.length) {
            return key;
        }
        // Chunks and arguments alternate: chunk 0, args[0], chunk 1, args[1], and so on, ending on
        // the last chunk. No argument follows the last chunk.
        for (int i = 0; i < targetChunks.length; i++) {
            result.append(targetChunks[i]);
            if (i < targetChunks.length - 1) {
                // Each argument is looked up as a key, so callers can pass identifiers such as
                // tank1name and get localized text. Values with no entry, such as numbers, are
                // inserted as they are. A null element throws, because Hashtable rejects null
                // keys.
                result.append(translate(args[i], false));
            }
        }

        // trim removes the two padding spaces added before splitting. It also removes any leading
        // or trailing whitespace of the translated text itself.
        return result.toString().trim();
    }

    /**
     * Makes English the active language. Only identifier keys are stored; phrase keys such as
     * Campaign or SKIP have no entry, so translate returns the phrase itself. The static
     * initializer calls this method, and it is the fallback target of nextLanguage.
     */
    public static void loadEnglish() {
        language = "en";
        rightToLeft = false;
        // The clear has to happen before the puts so no entry from the previously loaded language
        // survives. Any key this loader does not set would otherwise keep showing the old
        // language's text.
        strings.clear();

        /* commonly used */
        strings.put("playerName", "Sergeant Apollo");
        // Put order does not matter: keys are unique within a loader, and a second put for the
        // same key would replace the first.
        strings.put("generalName", "Major G.Briggs");
        /* menu */
        strings.put("downloaderMsg", "To play the game an online update is required, please accept any internet connection requests.");
        strings.put("downloaderError", "Update failed, please restart the game and try again.");
        strings.put("downloaderWaitMsg", "Downloading update, please wait...");
        // Two successive warnings kept under numbered keys leaveWarn1 and leaveWarn2.
        strings.put("leaveWarn1", "You are heading towards a mine field, turn around immediately.");
        strings.put("leaveWarn2", "If you don't turn back, you will die! Turn back and do your duty soldier!");
        // Tank names use the keys tank1name to tank8name. The same numbering is used in every
        // non-empty loader.
        strings.put("tank1name", "The Centurion");
        strings.put("tank2name", "Type 58");
        strings.put("tank3name", "Panther III");
        strings.put("tank4name", "T-84");
        strings.put("tank5name", "The Monarch");
        strings.put("tank6name", "M50 Patton");
        strings.put("tank7name", "Bandit 31");
        strings.put("tank8name", "The Avenger");

        /* missions names */
        strings.put("mission1name", "Emergency Call");
        // Each of the ten missions has a missionNname and a missionNdesc entry, N running from 1
        // to 10.
        strings.put("mission1desc", "The enemy is trying to take control of a small base at the south of the country. Your mission is to destroy all resistance you find in the area.");
        strings.put("mission2name", "Agile defense");
        strings.put("mission2desc", "An allied base is being sieged by the enemy. You must get to the zone and finish them off.");
        strings.put("mission3name", "Bird hunting");
        strings.put("mission3desc", "We have news that an enemy is preparing a plane at a nearby airfield to carry a number of stolen documents. Destroy the plane before takes off.");
        strings.put("mission4name", "Local hero");
        strings.put("mission4desc", "A small town is being attacked, go to her aid and destroy any enemy you find.");
        strings.put("mission5name", "Keep calm");
        strings.put("mission5desc", "You are caught in an ambush. Survive for two minutes as you wait for backup.");
        strings.put("mission6name", "Incursion");
        strings.put("mission6desc", "We have reports that a priority target is located at an enemy base east of your current location. Your mission is to infiltrate the base, destroy the barracks where the general is staying, along with any resistance you encounter.");
        strings.put("mission7name", "Armored shield");
        strings.put("mission7desc", "On your way back to base, you find one of our aircrafts crashed in the center of town, near to enemy territory. Your duty is to defend the plane until the rescue team arrives.");
        strings.put("mission8name", "Liberator");
        strings.put("mission8desc", "One of the most important towns of the country is being destroyed by the enemy. Go there and clear the area.");
        strings.put("mission9name", "Unpleasant surprise");
        strings.put("mission9desc", "Upon returning to base, you discover it's under attack. You must defend it at all costs.");
        strings.put("mission10name", "Last resistance");
        strings.put("mission10desc", "In a desperate last attempt, the enemy charged all their forces againts our northmost base. Defend your position until our allies arrive and weaken their forces as much as posible.");

        /* missions briefing */
        strings.put("mission1start1", "Sergeant, the KILO-54 base is being controlled by enemy devices. You and your crew are the closest troops, destroy all enemies.");
        // Briefing lines follow the pattern missionN plus start, ingame or end and a running
        // number. The count differs by mission: mission1 has start1, start2, end1 and end2, while
        // mission10 has four start and four end lines.
        strings.put("mission1start2", "Yes, Sir!");
        strings.put("mission1end1", "Well done soldier, but this isn't over. Go towards the coordinates I'm sending you.");
        strings.put("mission1end2", "Thank you, Sir. On our way.");
        strings.put("mission2start1", "Major, we have arrived at the coordinates.");
        strings.put("mission2start2", "The enemy is sieging our base in this area, finish all objectives off sergeant.");
        strings.put("mission2end1", "The area is clear, Sir.");
        strings.put("mission2end2", "Grand job, sergeant; your country thanks you.");
        strings.put("mission3start1", "Sergeant, one of our agents reports that a high-ranking enemy is going to board on a plane to transport some stolen documents of the utmost importance.");
        strings.put("mission3start2", "I understand, we'll take care of it.");
        // Only missions 3 and 6 have ingame entries in this table.
        strings.put("mission3ingame1", "Major, target in range, requesting permission to engage.");
        strings.put("mission3ingame2", "Permission granted, blow it up.");
        strings.put("mission3end1", "Objective destroyed, Sir.");
        strings.put("mission3end2", "Great, get back to base.");
        strings.put("mission4start1", "Sir, I request information about the coordinates we just received.");
        strings.put("mission4start2", "A small town located in that position, is under attack. Go there and finish off all tangos you encounter.");
        strings.put("mission4end1", "All tangos down, Sir.");
        strings.put("mission4end2", "Excellent, sergeant. The local government will be happy, you got us new allies.");
        strings.put("mission5start1", "Major, the enemy has ambushed us in the 'Charlie Foxtrot 4' sector. Requesting reinforcements.");
        strings.put("mission5start2", "There are units in the area. They'll be there in couple of minutes. Resist.");
        strings.put("mission5end1", "The 'Whiskey' platoon confirms that it has reached your position.");
        strings.put("mission5end2", "Thank you, Sir. It's a relief.");
        strings.put("mission6start1", "Sergeant, one of our spy satellites have located one of the enemy generals in an enemy base close to your position, I'll send you a photograph taken by our satellites.");
        strings.put("mission6start2", "He's at the barracks, understood.");
        strings.put("mission6start3", "Clear the area of any resistance you encounter and take care of the target.");
        strings.put("mission6ingame1", "The target was located, proceeding with the mission.");
        strings.put("mission6end1", "Tango down, I request permission to return.");
        strings.put("mission6end2", "Permission granted sergeant. You and your crew have done an excellent job today.");
        strings.put("mission7start1", "Sir, we have found an allied plane crashed at the coordinates I just sent you.");
        strings.put("mission7start2", "We're sending a unit immediately. It's in hostile territory, defend the plane until the rescue team arrives.");
        strings.put("mission7start3", "Understood, Sir.");
        strings.put("mission7end1", "The 'Echo 9' unit has reached the position.");
        strings.put("mission7end2", "Excellent, the area is clear. We shall continue on our way.");
        strings.put("mission8start1", "Sergeant, the village to the south of your position is being attacked. It is a vital settlement of out allies, get there with your crew and put an end to the enemy attack.");
        strings.put("mission8start2", "Consider it done.");
        strings.put("mission8end1", "All targets down, the area is clear.");
        strings.put("mission8end2", "Great, you're a great sergeant. Return to base.");
        strings.put("mission9start1", "Sir, the base is under attack.");
        // "\\" in a Java literal stands for one backslash, so the displayed line ends with a
        // single backslash after the asterisks.
        strings.put("mission9start2", "/****STATIC NOISE****\\");
        strings.put("mission9start3", "Damn, they have blocked communications. Let's finish this.");
        // The text both opens with a bracketed effect and continues with dialogue, so it is a
        // single entry rather than two.
        strings.put("mission9end1", "/****LITTLE BUZZ****\\ ...do you copy sergeant?");
        strings.put("mission9end2", "Yes Sir! Loud and clear! Communications seem to have been restored.");
        strings.put("mission9end3", "You've done a great job. We owe you one.");
        strings.put("mission10start1", "Sergeant, the enemy has sent all it's troops to our northern base. Go there and defend the area until reinforcements arrive.");
        strings.put("mission10start2", "Understood Sir. We will resist however long it takes.");
        strings.put("mission10start3", "We have been informed that five of senior enemies are leading the attack, finish them and wait for reinforcements to arrive.");
        strings.put("mission10start4", "We'll cut off the hydra's last heads.");
        strings.put("mission10end1", "Reinforcements confirm their arrival at the base. Yourself and your crew are heroes.");
        strings.put("mission10end2", "Thank you, Sir. We are just doing our job.");
        strings.put("mission10end3", "I will recommend you for a promotion after this.");
        strings.put("mission10end4", "Again, thank you very much, sir.");

        /* tutorial */
        strings.put("tutMsg1", "TOUCH THE LEFT half of the screen to move the tank.");
        // tutMsg1 to tutMsg6 hold tutorial hints. The "\n" in some of them splits the hint across
        // two displayed lines.
        strings.put("tutMsg2", "TOUCH THE RIGHT half to fire the weapons.");
        strings.put("tutMsg3", "HOLD your finger down to fire the machine gun.\nThe machine gun can overheat if fired for too long.");
        strings.put("tutMsg4", "TAP THE SCREEN to fire the cannon.\nIt takes time to reload the next shell.");
        strings.put("tutMsg5", "THE ARROW at the top points to your next objective.");
        strings.put("tutMsg6", "CLICK ON THE TANK to switch between first  and third person mode.");

        /* help */
        strings.put("helpTextTouch", "Game objective\n"
                + "\n"
                + "The game's objective is to complete the missions indicated at the start of each level. An arrow will guide you to the position of your next objective. The tank's controls depend on the active view.\n"
                + "\n"
                + "CONTROLS (In game)\n"
                + "\n"
                + "3rd person view:\n"
                + "In this mode the tank will automatically aim at any target it has infront.\n"
                + "\t" + "-Touch and maintain pressed the left side of the screen for the tank's movement controls to appear. Drag your finger in the direction you want the tank to move.\n"
                + "\t" + "-Touch the right side of the screen to fire the cannon and keep pressing to open turret fire.\n"
                + "\t" + "-Touch the middle of the screen to change to 1st person view.\n"
                + "\t" + "-Touch the pause icon to open the pause menu.\n"
                + "\n"
                + "1st person view\n"
                + "\t" + "-Touch and maintain pressed the left side of the screen for the tank's movement controls to appear. Drag your finger in the direction you want the tank to move.\n"
                + "\t" + "-Touch and maintain pressed the right side of the screen for the turret's movement controls to appear. Drag your finger in the direction you want the turret to aim.\n"
                + "\t" + "-Touch the right side of the screen to fire the cannon.\n"
                + "\t" + "-Touch the middle of the screen to change to 3rd person view.\n"
                + "\t" + "-Touch the pause icon to open the pause menu.\n"
                + "\n"
                + "Once fired, the cannon needs time to reload; once this time has passed it can be fired again.");

        // helpText lists keypad controls, while helpTextTouch, filled just above, describes touch
        // controls. Both are single entries joined from literals with +, and their line layout
        // comes only from the embedded "\n" and "\t".
        strings.put("helpText", "Game objective\n"
                + "\n"
                + "The game's objective is to complete the missions indicated at the start of each level. An arrow will guide you to the position of your next objective. The tank's controls depend on the active view.\n"
                + "\n"
                + "Controls (Menu)\n"
                + "-UP/2-DOWN/8: Navigate between the menu's options.\n"
                + "-LEFT/4-RIGHT/6: Select\n"
                + "-RIGHT SOFTKEY / FIRE / 5: Confirm\n"
                + "-LEFT SOFTKEY: Return\n"
                + "-Press on the options to navigate between menus.\n"
                + "-Press the icons to the left and right of the main menu to navigate between options.\n"
                + "\n"
                + "Controls (In-game) \n"
                + "3rd person view\n"
                + "In this view, the tank will automatically aim at targets that are in front.\n"
                + "-2/UP: forward.\n"
                + "-8/DOWN: reverse.\n"
                + "-4/LEFT: turn left.\n"
                + "-6/RIGHT: turn right.\n"
                + "-1/3: fire machine gun.\n"
                + "-5/FIRE: fire missile.\n"
                + "-0: switch to First person view.\n"
                + "-LEFT SOFTKEY: pause menu.\n"
                + "\n"
                + "First person view\n"
                + "-2/UP/8/DOWN/4/LEFT/6/RIGHT: aim.\n"
                + "-1/3: fire machine gun.\n"
                + "-5/FIRE: fire missile.\n"
                + "-0: switch to Third person view.\n"
                + "-LEFT SOFTKEY: pause menu.\t\n"
                + "\n"
                + "Once fired, the cannon needs time to reload; once that time has passed, you can fire it again. The machine gun heats up while shooting and it cools down while idle, if it overheats, it will lock up until it's completely cooled down.");
    }

    /**
     * Makes Spanish the active language. Besides identifier keys, this table also maps English
     * phrases to Spanish, so UI text whose key is the English wording is translated here but shown
     * unchanged in English.
     */
    public static void loadSpanish() {
        language = "es";
        rightToLeft = false;
        // Same clear-then-fill order as every loader, so only Spanish entries remain afterwards.
        strings.clear();

        // Phrase keys must match the caller's key text exactly, including case, spacing and
        // punctuation. "Change Camera", for example, would miss this entry and display in English.
        strings.put("Remap the keyboard", "Reasignar el teclado");
        strings.put("FIRE machine gun", "DISPARAR la metralleta");
        strings.put("FIRE cannon", "DISPARAR el cañón");
        strings.put("LEFT turn/rotate turret", "Girar/rotar la torreta a la IZQUIERDA");
        strings.put("RIGHT turn/rotate turret", "Girar/rotar la torreta a la DERECHA");
        strings.put("Accelerate/rotate turret UP", "Acelerar/rotar la torreta hacia ARRIBA");
        strings.put("Reverse/rotate turret DOWN", "Reverso/rotar la torreta hacia ABAJO");
        strings.put("Change camera", "Cambiar cámara");

        /* commonly used */
        strings.put("playerName", "Sargento Apolo");
        // Identifier keys here mirror the English loader's, so the same key picks the Spanish text
        // once this table is loaded.
        strings.put("generalName", "Comandante G.Briggs");
        /* menu */
        strings.put("downloaderMsg", "");
        strings.put("downloaderError", "");
        strings.put("downloaderWaitMsg", "");
        strings.put("leaveWarn1", "Vas encaminado a un campo de minas, date la vuelta inmediatamente.");
        strings.put("leaveWarn2", "Si no das la vuelta, ¡morirás! Date la vuelta y cumple con tu deber soldado.");
        // Tank names are stored per language even where the text is the same in every table.
        strings.put("tank1name", "Centurion");
        strings.put("tank2name", "Type 58");
        strings.put("tank3name", "Panther III");
        strings.put("tank4name", "T-84");
        strings.put("tank5name", "Monarch");
        strings.put("tank6name", "M50 Patton");
        strings.put("tank7name", "Bandit 31");
        strings.put("tank8name", "Avenger");

        /* missions names */
        strings.put("mission1name", "Llamada de emergencia");
        // Mission names and descriptions use the same missionNname and missionNdesc keys as the
        // English table.
        strings.put("mission1desc", "El enemigo intenta controlar una pequeña base al sur del país. Tu misión es destruir toda la resistencia que encuentres por la zona.");
        strings.put("mission2name", "Defensa ágil");
        strings.put("mission2desc", "Una base aliada está siendo asediada por el enemigo. Debes llegar a la zona y acabar con todos los enemigos.");
        strings.put("mission3name", "Cazando pájaros");
        strings.put("mission3desc", "Tenemos noticias de que el enemigo está preparando un avión en un aeródromo cercano para transportar una serie de documentos robados. Destruye ese avión antes de que despegue.");
        strings.put("mission4name", "Héroe local");
        strings.put("mission4desc", "Una pequeña población está siendo atacada, Acude en su ayuda y destruye a todo enemigo que encuentres allí.");
        strings.put("mission5name", "Mantén la calma");
        strings.put("mission5desc", "Te ves envuelto en una emboscada. Sobrevive durante dos minutos mientras esperas refuerzos.");
        strings.put("mission6name", "Incursión");
        strings.put("mission6desc", "Nos informan de que uno de los generales del enemigo está en una base enemiga al este del territorio. Tu objetivo es entrar en la base y destruir el barracón donde se encuentra el general.");
        strings.put("mission7name", "Escudo acorazado");
        strings.put("mission7desc", "De vuelta a la base encuentras uno de nuestros aviones que se ha estrellado en el centro de una villa cerca del territorio enemigo. Tu deber es defender ese avión hasta que llegue un equipo de rescate.");
        strings.put("mission8name", "Libertador");
        strings.put("mission8desc", "Uno de los pueblos más importantes del país está siendo asolado por el enemigo. Ve allí y limpia la zona.");
        strings.put("mission9name", "Sorpresa desagradable");
        strings.put("mission9desc", "Al regresar a la base descubres que está siendo atacada. Debes defenderla a toda costa.");
        strings.put("mission10name", "Resistencia final");
        strings.put("mission10desc", "En un último y desesperado movimiento el enemigo lanza todos sus efectivos sobre nuestra base más al norte. Aguanta la posición hasta que lleguen nuestros aliados y reduce las fuerzas enemigas todo lo posible.");

        /* missions briefing */
        strings.put("mission1start1", "Sargento, la base KILO-54 está siendo controlada por dispositivos enemigos. Usted y su tripulación son nuestro efectivo más cercano, destruyan a todos los enemigos.");
        // Briefing keys match the English set for every mission, so a sequence of keys that works
        // in English finds entries here too.
        strings.put("mission1start2", "Si, señor.");
        strings.put("mission1end1", "Bien hecho soldado, pero esto no ha acabado. Diríjanse a las coordenadas que le envío.");
        strings.put("mission1end2", "Gracias señor. Nos ponemos en camino.");
        strings.put("mission2start1", "Hemos llegado a las coordenadas Comandante.");
        strings.put("mission2start2", "El enemigo está asediando nuestra base en esta zona, acabe con todos los objetivos sargento.");
        strings.put("mission2end1", "La zona está limpia señor.");
        strings.put("mission2end2", "Gran trabajo sargento, su país se lo agradece.");
        strings.put("mission3start1", "Sargento, uno de nuestros agentes nos informa de que un alto mando enemigo se dispone en este momento a subirse a un avión para transportar unos documentos robados de máxima importancia.");
        strings.put("mission3start2", "Entiendo, nosotros nos encargamos.");
        strings.put("mission3ingame1", "Comandante, objetivo a tiro, pido permiso para disparar.");
        strings.put("mission3ingame2", "Permiso concedido, háganlo estallar.");
        strings.put("mission3end1", "Objetivo destruido, señor.");
        strings.put("mission3end2", "Estupendo, vuelva a la base.");
        strings.put("mission4start1", "Comandante, solicito información sobre las coordenadas que acabamos de recibir.");
        strings.put("mission4start2", "Una pequeña población, situada en esa posición, está siendo atacada. Vayan allí acaben con todos los 'Tangos' que encuentren.");
        strings.put("mission4end1", "Todos los enemigos abatidos señor.");
        strings.put("mission4end2", "Excelente sargento. El gobierno local estará encantado, hoy nos ha conseguido nuevos aliados.");
        strings.put("mission5start1", "Comandante, el enemigo nos ha tendido una emboscada en el sector 'Foxtrot Charlie 4'. Solicito refuerzos.");
        strings.put("mission5start2", "Hay unidades en la zona. Estarán allí en aproximadamente dos minutos. Resista.");
        strings.put("mission5end1", "El pelotón 'Whisky' confirma que ha llegado a su posición.");
        strings.put("mission5end2", "Gracias señor. Es un alivio.");
        strings.put("mission6start1", "Sargento, uno de nuestros satélites espía ha localizado a uno de los generales enemigos en una base cercana a su posición, le envío una fotografía tomada por el satélite.");
        strings.put("mission6start2", "Está en ese barracón, entendido.");
        strings.put("mission6start3", "Ya sabe lo que tiene que hacer.");
        strings.put("mission6ingame1", " Ahí está el objetivo, acabemos con esto.");
        strings.put("mission6end1", "El objetivo ha caído, pido permiso para volver.");
        strings.put("mission6end2", "Permiso concedido sargento. Usted y su tripulación han hecho un excelente trabajo hoy.");
        strings.put("mission7start1", "Comandante, hemos localizado un avión aliado estrellado en las coordenadas que le acabo de enviar.");
        strings.put("mission7start2", "Mandaremos una unidad de inmediato. Está en territorio hostil, defienda ese avión hasta que llegue el equipo de rescate.");
        strings.put("mission7start3", "Entendido señor.");
        strings.put("mission7end1", "La unidad 'Echo 9' ha llegado a la posición.");
        strings.put("mission7end2", "Excelente, la zona está limpia. Proseguimos nuestro camino.");
        strings.put("mission8start1", "Sargento, el pueblo situado al sur de su posición está siendo atacado. Ese es un enclave vital para nuestros aliados, diríjase con su tripulación allí y acabe con el ataque enemigo.");
        strings.put("mission8start2", "Delo por hecho comandante.");
        strings.put("mission8end1", "Todos los objetivos abatidos, la zona está despejada.");
        strings.put("mission8end2", "Estupendo, es usted un excelente sargento. Regresen a la base.");
        strings.put("mission9start1", "Señor, la base está siendo atacada.");
        // As in English, "\\" gives one backslash at the end of the displayed text.
        strings.put("mission9start2", "/****RUIDO DE ESTATICA****\\");
        strings.put("mission9start3", "Diantres, se han cargado las comunicaciones. Acabemos con esto.");
        strings.put("mission9end1", "/****PEQUEÑO ZUMBIDO****\\... me recibe sargento?");
        strings.put("mission9end2", "Si señor, parece que se han restablecido las comunicaciones");
        strings.put("mission9end3", "Ha hecho un gran trabajo. Le debemos una.");
        strings.put("mission10start1", "Sargento, el enemigo ha enviado a todos sus efectivos a nuestra base norteña. Vaya allí y defienda la zona hasta que lleguen refuerzos.");
        strings.put("mission10start2", "Entendido señor. Aguantaremos lo que haga falta.");
        strings.put("mission10start3", "Hemos recibido noticias de que cinco de los altos cargos del enemigo están liderando el ataque, acabe con ellos y espere a que lleguen los refuerzos.");
        strings.put("mission10start4", "Cortaremos las ultimas cabezas de la hidra.");
        strings.put("mission10end1", "Los refuerzos confirman su llegada a la base. Su tripulación y usted son unos héroes.");
        strings.put("mission10end2", "Gracias señor. Solo hacemos nuestro trabajo");
        strings.put("mission10end3", "Le recomendaré para un ascenso por esto.");
        strings.put("mission10end4", "Muchas gracias de nuevo, señor.");

        // Menu and result-screen labels keyed by their English text. They have no counterpart in
        // loadEnglish, because the key already is the English text.
        strings.put("Campaign", "Campaña");
        strings.put("Arena mode", "Modo Arena");
        strings.put("Options", "Opciones");
        strings.put("Help", "Ayuda");
        strings.put("About", "Acerca de");
        strings.put("Quit", "Salir");
        strings.put("Select Tank", "Seleccionar");
        strings.put("Start", "Comenzar");
        strings.put("Locked", "Bloqueado");
        strings.put("MISSION FAILED", "MISIÓN FRACASADA");
        strings.put("MISSION COMPLETE", "MISIÓN COMPLETADA");
        strings.put("CONGRATULATIONS", "ENHORABUENA");
        strings.put("SKIP", "OMITIR");

        /* tutorial */
        strings.put("tutMsg1", "TOCA LA MITAD IZQUIERDA de la pantalla para mover el tanque.");
        // Tutorial hints keep the English loader's tutMsg numbering.
        strings.put("tutMsg2", "TOCA LA MITAD DERECHA para disparar las armas.");
        strings.put("tutMsg3", "MANTÉN APRETADO para disparar la ametralladora.\nLa ametralladora puede sobrecalentarse si se dispara durante largos periodos.");
        strings.put("tutMsg4", "TOCA LA PANTALLA para disparar el cañón.\nTarda en recargar el próximo proyectil.");
        strings.put("tutMsg5", "LA FLECHA en la parte superior te apunta hacia tu próximo objetivo.");
        strings.put("tutMsg6", "PULSA SOBRE EL TANQUE para cambiar entre vista de primera y tercera persona.");

        // The key includes the three dots, so the caller must look it up with them.
        strings.put("reloading...", "recargando...");
        strings.put("QUIT?", "SALIR?");
        strings.put("RESTART?", "REINICIAR?");
        strings.put("Are you sure?", "Estás seguro?");
        // The translation keeps exactly one "{}", matching the key's one placeholder, which format
        // requires. With args {"5"}, format returns "Acaba la misión 5 para obtener este tanque."
        strings.put("Finish mission {} to unlock this tank!", "Acaba la misión {} para obtener este tanque.");

        /* help */
        strings.put("helpTextTouch", "OBJETIVO DEL JUEGO\n"
                + "\n"
                + "El objetivo del juego es cumplir las misiones que se te indican al principio de cada nivel. Una flecha te indicara la posición de tu próximo objetivo. El control del tanque depende del modo activo en cada momento:\n"
                + "\n"
                + "CONTROLES TACTILES (Durante el juego)\n"
                + "\n"
                + "Vista en tercera persona:\n"
                + "En esta vista el tanque apuntará automáticamente los objetivos que tenga delante.\n"
                + "\t" + "-Toca y manten el lado izquierdo de la pantalla para que aparezca el control de movimiento del tanque. Desplaza el dedo en la dirección que quieres moverte.\n"
                + "\t" + "-Toca una vez el lado derecho de la pantalla para disparar el cañon, manten pulsado para disparar la ametralladora.\n"
                + "\t" + "-Toca sobre el tanque para cambiar al modo en primera persona.\n"
                + "\t" + "-Toca sobre el icono de pausa para pausar el juego.\n"
                + "\n"
                + "Vista en primera persona\n"
                + "\t" + "-Toca y manten el lado izquierdo de la pantalla para que aparezca el control de movimiento del tanque. Desplaza el dedo en la dirección que quieres moverte.\n"
                + "\t" + "-Toca y manten el lado derecho de la pantalla para que aparezca el control de movimiento de la torreta. Desplaza el dedo en la dirección que quieres apuntar.\n"
                + "\t" + "-Toca una vez el lado derecho de la pantalla para disparar el cañon.\n"
                + "\t" + "-Toca el centro de la pantalla para volver al modo en tercera persona.\n"
                + "\t" + "-Toca sobre el icono de pausa para pausar el juego.\n"
                + "\n"
                + "El cañón, una vez disparado, necesita un tiempo para recargar; una vez transcurrido ese tiempo se puede volver a disparar.");

        // The keypad help text here indents its lines with "\t", while the English helpText starts
        // them with "-". Both are plain text content, so layout follows whatever the embedded
        // characters give.
        strings.put("helpText", "OBJETIVO DEL JUEGO\n"
                + "\n"
                + "El objetivo del juego es cumplir las misiones que se te indican al principio de cada nivel. Una flecha te indicara la posición de tu próximo objetivo. El control del tanque depende del modo activo en cada momento:\n"
                + "\n"
                + "CONTROLES (Menú)\n"
                + "\tARRIBA/2-ABAJO/8: Navegar entre las opciones de menú.\n"
                + "\tIZQ/4-DERECHA/6: Selección\n"
                + "\tTECLA FUNCIÓN DERECHA / ACCIÓN / 5: Confirmar\n"
                + "    TECLA FUNCIÓN IZQUIERDA: Volver\n"
                + "\n"
                + "\tPulsa sobre las opciones para navegar entre los menús.\n"
                + "\tPulsa los iconos a la izquierda y derecha del menú principal para navegar entre las opciones.\n"
                + "\n"
                + "CONTROLES (Durante el juego)\n"
                + "Vista en tercera persona:\n"
                + "En esta vista el tanque apuntará automáticamente los objetivos que tenga delante.\n"
                + "\t-2/ARRIBA: avanzar.\n"
                + "\t-8/ABAJO: retroceder.\n"
                + "\t-4/IZQUIERDA: girar a la izquierda.\n"
                + "\t-6/DERECHA: girar a la derecha.\n"
                + "\t-1/3: disparar ametralladora.\n"
                + "\t-5/ACCIÓN: disparar misil.\n"
                + "\t-0: cambiar a modo primera persona.\n"
                + "\t-TECLA FUNCIÓN IZQUIERDA: menú de pausa.\n"
                + "\n"
                + "Vista primera persona\n"
                + "\t-2/ARRIBA/8/ABAJO/4/IZQ/6/DERECHA: apuntar.\n"
                + "\t-1/3: disparar ametralladora.\n"
                + "\t-5/ACCIÓN: disparar misil.\n"
                + "\t-0: cambiar a modo tercera persona.\n"
                + "\t-TECLA FUNCIÓN IZQUIERDA: menú de pausa.\n"
                + "\n"
                + "El cañón, una vez disparado, necesita un tiempo para recargar; una vez transcurrido ese tiempo se puede volver a disparar. La ametralladora se calienta mientras dispara y se enfría cuando está en reposo, si se sobrecalienta se bloqueará hasta que se enfríe por completo.");
    }

    /**
     * Makes the table registered under code br active and fills it with Portuguese text, using the
     * same identifier and phrase keys as the Spanish loader.
     */
    public static void loadPortuguese() {
        language = "br";
        rightToLeft = false;
        strings.clear();


        // Phrase keys for the key-remap entries, matched by exact text like the Spanish ones.
        strings.put("Remap the keyboard", "Remapear o teclado");
        strings.put("FIRE machine gun", "DISPARAR arma de fogo");
        strings.put("FIRE cannon", "DISPARAR canhão");
        strings.put("LEFT turn/rotate turret", "Virar/rodar a torre à ESQUERDA");
        strings.put("RIGHT turn/rotate turret", "Virar/rodar a torre à DIREITA");
        strings.put("Accelerate/rotate turret UP", "acelerar/rodar a torre de artilharia ACIMA");
        strings.put("Reverse/rotate turret DOWN", "reverter/rodar a torre de artilharia ABAIXO");
        strings.put("Change camera", "mudar a câmera");

        /* commonly used */
        strings.put("playerName", "Sargento Apolo");
        strings.put("generalName", "Comandante G.Briggs");
        /* menu */
        strings.put("downloaderMsg", "Para jogar o jogo, uma atualização online é necessária. Por favor, aceite quaisquer solicitações de conexão à internet.");
        strings.put("downloaderError", "A atualização falhou. Por favor, reinicie o jogo e tente novamente.");
        strings.put("downloaderWaitMsg", "Baixando a atualização. Por favor, aguarde...");
        strings.put("leaveWarn1", "Você está rumando em direção a um campo minado. Retorne imediatamente.");
        strings.put("leaveWarn2", "Se não retornar, você morrerá! Retorne e realize sua tarefa, soldado!");
        // The same tank1name to tank8name keys as every other filled table.
        strings.put("tank1name", "Centurion");
        strings.put("tank2name", "Type 58");
        strings.put("tank3name", "Panther III");
        strings.put("tank4name", "T-84");
        strings.put("tank5name", "Monarch");
        strings.put("tank6name", "M50 Patton");
        strings.put("tank7name", "Bandit 31");
        strings.put("tank8name", "Avenger");

        /* missions names */
        strings.put("mission1name", "Chamada de emergência");
        // Mission descriptions under the same missionNdesc keys.
        strings.put("mission1desc", "O inimigo está tentando tomar o controle de uma pequena base ao sul do país. Sua missão é destruir toda a resistência que encontrar na área.");
        strings.put("mission2name", "Defesa ágil");
        strings.put("mission2desc", "Uma base aliada está sendo sitiada pelo inimigo. Você deve chegar à zona e dizimá-los.");
        strings.put("mission3name", "Caça aos pássaros");
        strings.put("mission3desc", "Recebemos notícias de que um inimigo está preparando um avião em um campo aéreo próximo para carregar uma quantidade de documentos roubados. Destrua o avião antes que ele decole.");
        strings.put("mission4name", "Herói local");
        strings.put("mission4desc", "Uma pequena cidade está sendo atacada. Vá auxiliá-la e destrua qualquer inimigo que encontrar.");
        strings.put("mission5name", "Mantenha a calma");
        strings.put("mission5desc", "Você foi pego em uma emboscada. Sobreviva por um minuto enquanto aguarda reforços.");
        strings.put("mission6name", "Incursão");
        strings.put("mission6desc", "Temos relatos de que um alvo prioritário está localizado em uma base inimiga, ao leste de sua localidade atual. Sua missão é se infiltrar na base, destruir os quartéis onde o general está, bem como qualquer resistência que você possa encontrar.");
        strings.put("mission7name", "Escudo blindado");
        strings.put("mission7desc", "Em seu caminho de retorno à base, você encontra uma das aeronaves caída no centro da cidade, próxima ao território inimigo. Sua tarefa é defender o avião até que a equipe de resgate chegue.");
        strings.put("mission8name", "Liberador");
        strings.put("mission8desc", "Uma das mais importantes cidades do país está sendo destruída pelo inimigo. Vá até lá e livre a área.");
        strings.put("mission9name", "Surpresa desagradável");
        strings.put("mission9desc", "Ao retornar à base, você descobre que ela está sob ataque. Você deve defendê-la a qualquer custo.");
        strings.put("mission10name", "Última resistência");
        strings.put("mission10desc", "Em uma última tentativa desesperada, o inimigo marchou com todas as suas forças contra nossa base mais ao norte. Defenda sua posição até que todos os aliados tenham chegado, e enfraqueça as forças inimigas o máximo possível.");

        /* missions briefing */
        strings.put("mission1start1", "Comandante, a base KILO-54 está sendo controlada por dispositivos inimigos. Você e sua tropa são os mais próximos; destrua todos os inimigos.");
        // Briefing lines under the same missionN start, ingame and end keys.
        strings.put("mission1start2", "Sim, senhor!");
        strings.put("mission1end1", "Muito bem, soldado, mas ainda não acabou. Siga as coordenadas que estou lhe enviando.");
        strings.put("mission1end2", "Obrigado, senhor. Estamos a caminho.");
        strings.put("mission2start1", "General, chegamos às coordenadas.");
        strings.put("mission2start2", "O inimigo está sitiando nossa base nesta área; destrua todos os alvos do comando.");
        strings.put("mission2end1", "A área está livre, senhor.");
        strings.put("mission2end2", "Ótimo trabalho, comandante; seu país agradece.");
        strings.put("mission3start1", "Comandante, um de nossos agentes relatou que um inimigo de alto escalão irá embarcar em um avião para transportar alguns documentos roubados de extrema importância.");
        strings.put("mission3start2", "Compreendo. Cuidaremos disso.");
        strings.put("mission3ingame1", "General, alvo na mira; solicitando permissão para disparar.");
        strings.put("mission3ingame2", "Permissão concedida. Exploda-o.");
        strings.put("mission3end1", "Alvo destruído, senhor.");
        strings.put("mission3end2", "Ótimo. Retorne à base.");
        strings.put("mission4start1", "General, solicito informações sobre as coordenadas que acabamos de receber.");
        strings.put("mission4start2", "Uma pequena cidade, localizada nesta posição, está sob ataque. Vá até lá e destrua todos os alvos que encontrar.");
        strings.put("mission4end1", "Todos os alvos foram exterminados, senhor.");
        strings.put("mission4end2", "Excelente, comandante. O governo local ficará feliz. Você conquistou novos aliados para nós.");
        strings.put("mission5start1", "General, o inimigo nos emboscou no setor 'Charlie Foxtrot 4'. Solicitando reforços.");
        strings.put("mission5start2", "Há unidades na área. Eles estarão aí em cerca de um minuto. Resista.");
        strings.put("mission5end1", "O pelotão 'Whiskey' confirma que alcançou sua posição.");
        strings.put("mission5end2", "Obrigado, senhor. É um alívio.");
        strings.put("mission6start1", "Comandante, um de nossos satélites espiões localizou um dos generais inimigos, em uma base inimiga, próxima de sua posição. Enviarei uma fotografia tirada pelos nossos satélites.");
        strings.put("mission6start2", "Ele está no quartel. Entendido.");
        strings.put("mission6start3", "Na área, elimine qualquer resistência que encontrar e cuide do alvo.");
        strings.put("mission6ingame1", "O alvo foi localizado. Prosseguindo com a missão.");
        strings.put("mission6end1", "Alvo exterminado. Solicito permissão para retornar.");
        strings.put("mission6end2", "Permissão concedida, comandante. Você e sua tropa realizaram um excelente trabalho hoje.");
        strings.put("mission7start1", "General, encontramos um avião aliado caído nas coordenadas que acabo de enviar.");
        strings.put("mission7start2", "Estamos enviando uma unidade imediatamente. Este é um território hostil; defenda o avião até que a equipe de resgate chegue.    ");
        strings.put("mission7start3", "Compreendido, senhor.");
        strings.put("mission7end1", "A unidade 'Echo 9' alcançou a posição.");
        strings.put("mission7end2", "Excelente. A área está livre. Devemos continuar em nosso trajeto.");
        strings.put("mission8start1", "Comandante, a vila ao sul de sua posição está sendo atacada. Este é um assentamento vital de nossos aliados. Vá até lá com sua tropa e acabe com o ataque inimigo.");
        strings.put("mission8start2", "Considere feito.");
        strings.put("mission8end1", "Todos os alvos exterminados. A área está livre.");
        strings.put("mission8end2", "Ótimo. Você é um grande comandante. Retorne à base.");
        strings.put("mission9start1", "Senhor, a base está sob ataque.");
        // "\\" again yields a single trailing backslash in the shown text.
        strings.put("mission9start2", "/****RUÍDO ESTÁTICO****\\");
        strings.put("mission9start3", "Droga. Eles bloquearam as comunicações. Vamos acabar com isso.");
        strings.put("mission9end1", "/****LEVE ZUMBIDO****\\ ...você captou, comandante?");
        strings.put("mission9end2", "Sim, senhor! Alto e claro! As comunicações parecem ter sido restabelecidas.");
        strings.put("mission9end3", "Você realizou um ótimo trabalho. Devemos-lhe uma.");
        strings.put("mission10start1", "Sargento, o inimigo enviou todas as tropas para nossa base mais ao norte. Vá para lá e defenda a área até que os reforços cheguem.");
        strings.put("mission10start2", "Entendido, Senhor. Nós vamos aguentar o máximo que conseguirmos.");
        strings.put("mission10start3", "Nós fomos informados que cinco dos inimigos seniores estão liderando o ataque, termine com eles e aguarde que cheguem os reforços.");
        strings.put("mission10start4", "Nós vamos cortar as últimas cabeças da hidra.");
        strings.put("mission10end1", "Os reforços confirmam sua chegada à base. Você e sua tropa são heróis.");
        strings.put("mission10end2", "Obrigado, senhor. Estamos apenas realizando nosso trabalho.");
        strings.put("mission10end3", "Depois disso, recomendarei você para uma promoção.");
        strings.put("mission10end4", "Novamente, muito obrigado, senhor.");

        // Menu labels keyed by their English wording, as in the Spanish loader.
        strings.put("Campaign", "Campanha");
        strings.put("Arena mode", "Modo de Arena");
        strings.put("Options", "Opções");
        strings.put("Help", "Ajuda");
        strings.put("About", "Sobre");
        strings.put("Quit", "Sair");
        strings.put("Select Tank", "Selecionar");
        // Start and SKIP are mapped to the same text as their keys, so they display exactly as
        // they would with no entry.
        strings.put("Start", "Start");
        strings.put("Locked", "Trancado");
        strings.put("MISSION FAILED", "MISSÃO FALHOU");
        strings.put("MISSION COMPLETE", "MISSÃO CONCLUÍDA");
        strings.put("CONGRATULATIONS", "PARABÉNS");
        strings.put("SKIP", "SKIP");

        /* tutorial */
        strings.put("tutMsg1", "TOQUE A metade À ESQUERDA da tela para mover o tanque.");
        strings.put("tutMsg2", "TOQUE A metade À DIREITA para atirar.");
        strings.put("tutMsg3", "MANTENHA seu dedo abaixo para acionar a arma.\nA arma pode ser superaquecida se mantida ativa por muito tempo.");
        strings.put("tutMsg4", "TOQUE NA TELA para atirar com o canhão.\nLeva tempo para recarregar a próxima munição.");
        strings.put("tutMsg5", "A SETA no topo indica os pontos principais em seu próximo alvo.");
        strings.put("tutMsg6", "CLIQUE NO TANQUE para alterar entre o modo de primeira e o de terceira pessoa.");

        // Short prompts keyed by English text, including their trailing punctuation.
        strings.put("reloading...", "recarregando...");
        strings.put("QUIT?", "SAIR?");
        strings.put("RESTART?", "REINICIAR?");
        strings.put("Are you sure?", "Tem certeza?");
        // One "{}" in both key and translation, so format accepts it: with args {"2"} it returns
        // "Conclua a missão 2 para obter este tanque."
        strings.put("Finish mission {} to unlock this tank!", "Conclua a missão {} para obter este tanque.");

        /* help */
        strings.put("helpTextTouch", "Objetivo do jogo - "
                + "O objetivo do jogo é concluir as missões indicadas ao início de cada níel. Uma seta guiará você à posição de seu próximo alvo. Os controles do tanque dependem da perspectiva ativa.\n"
                + "\n"
                + "CONTROLES (No jogo)\n"
                + "\n"
                + "Perspectiva de terceira pessoa:\n"
                + "Neste modo, o tanque mirará automaticamente qualquer alvo que tiver à frente.\n"
                + "-Toque e mantenha pressionado o lado esquerdo da tela para que os controles de movimento do tanque apareçam. Arraste seu dedo na direção para a qual deseja que o tanque se mova.\n"
                + "-Toque o lado direito da tela para atirar com o canhão e mantenha o dedo pressionado para abrir fogo com o torreão.\n"
                + "-Toque no meio da tela para mudar para a perspectiva em primeira pessoa.\n"
                + "-Toque o ícone de pausa para abrir o menu de pausa.\n"
                + "\n"
                + "Perspectiva em primeira pessoa\n"
                + "-Toque e mantenha pressionado o lado esquerdo da tela para que os controles de movimento do tanque apareçam. Arraste seu dedo na direção para a qual deseja que o tanque se mova.\n"
                + "-Toque e mantenha pressionado o lado direito da tela para que os controles de movimento do torreão apareçam. Arraste seu dedo na direção à qual deseje que o torreão mire.\n"
                + "-Toque o lado direito da tela para atirar com o canhão.\n"
                + "-Toque no meio da tela para mudar para a perspectiva em terceira pessoa.\n"
                + "-Toque no ícone de pausa para abrir o menu de pausa. Depois de atirar, o canhão precisa de tempo para ser recarregado; assim que este tempo passar, pode-se atirar com ele novamente.");

        // The keypad help follows the English key list line for line.
        strings.put("helpText", "Objetivo do jogo - O objetivo do jogo é concluir as missões indicadas ao início de cada nível. Uma seta guiará você à posição de seu próximo alvo. Os controles do tanque dependem da perspecitva ativa. \n"
                + "\n"
                + "Controles (Menu)\n"
                + "-CIMA/2-BAIXO/8: Navegue entre as opções do menu.\n"
                + "-ESQUERDA/4-DIREITA/6: Selecione\n"
                + "-SOFTKEY DIREITA / ATIRAR / 5: Confirmar\n"
                + "-SOFTKEY ESQUERDA: Retornar\n"
                + "-Pressione as opções para navegar entre menus.\n"
                + "-Pressione os ícones à esquerda e à direita do menu principal para navegar entre opções.\n"
                + "\n"
                + "Controles (No jogo)\n"
                + "Perspectiva em terceira pessoa - Nesta perspectiva, o tanque mirará automaticamente os alvos à frente.\n"
                + "-2/CIMA: para a frente.\n"
                + "-8/BAIXO: reverter.\n"
                + "-4/ESQUERDA: virar à esquerda.\n"
                + "-6/DIREITA: virar à direita.\n"
                + "-1/3: acionar arma.\n"
                + "-5/ATIRAR: acionar míssil.\n"
                + "-0: mudar para a perspectiva em primeira pessoa.\n"
                + "-SOFTKEY ESQUERDA: menu de pausa. \n"
                + "Perspectiva em primeira pessoa\n"
                + "-2/CIMA/8/BAIXO/4/ESQUERDA/6/DIREITA: alvo.\n"
                + "-1/3: atirar com a arma.\n"
                + "-5/ATIRAR: atirar míssil.\n"
                + "-0: mudar para a perspectiva em terceira pessoa.\n"
                + "-SOFTKEY ESQUERDA: menu de pausa.\n"
                + "Depois de atirar, o canhão precisa de tempo para ser recarregado; assim que este tempo passar, você pode atirar com ele novamente. A arma se aquece ao atirar e se resfria quando inativa; se for superaquecida, ela se bloqueará até ser resfriada.");
    }

    /**
     * Sets the code be and empties the table without adding entries. While it is active, every
     * translate returns its key, lowercased when asked, so screens show keys such as mission1name
     * as they stand.
     */
    public static void loadBengali() {
        language = "be";
        rightToLeft = false;
        strings.clear();
    }

    /**
     * Like loadBengali, this leaves the table empty, so translate returns keys unchanged. It is
     * the only loader that turns rightToLeft on, which makes translateTree change each label's
     * alignment and refresh it.
     */
    public static void loadArabic() {
        language = "ar";
        rightToLeft = true;
        // Clearing happens after the flag is set. Both steps finish before any translateTree call
        // that follows.
        strings.clear();
    }

    /**
     * Makes Russian the active language, with the same phrase and identifier keys as the Spanish
     * table but without the downloader entries.
     */
    public static void loadRussian() {
        language = "ru";
        rightToLeft = false;
        strings.clear();

        // Phrase keys for the key-remap entries, matched by exact text.
        strings.put("Remap the keyboard", "Раскладка клавиатуры");
        strings.put("FIRE machine gun", "ОГОНЬ пулемета");
        strings.put("FIRE cannon", "ОГОНЬ пушки");
        strings.put("LEFT turn/rotate turret", "Левый поворот/вращение башни");
        strings.put("RIGHT turn/rotate turret", "Правый поворот/вращение башни");
        strings.put("Accelerate/rotate turret UP", "Ускорить/повернуть башню ВВЕРХ");
        strings.put("Reverse/rotate turret DOWN", "Задний ход/повернуть башню ВНИЗ");
        strings.put("Change camera", "Изменить камеру");

        /* commonly used */
        strings.put("playerName", "Капитан Аполло");
        strings.put("generalName", "Майор Бриггс");
        /* menu */
        strings.put("leaveWarn1", "Ты направляешься прямиком на минное поле, разворачивайся!");
        strings.put("leaveWarn2", "Если ты не развернёшься, то погибнешь! Вернись и выполни свой долг, солдат!");
        // Tank names under the usual tank1name to tank8name keys.
        strings.put("tank1name", "Т-650 Пантера");
        strings.put("tank2name", "Объект 58");
        strings.put("tank3name", "Дельта 34");
        strings.put("tank4name", "T-84");
        strings.put("tank5name", "T-65 Монарх");
        strings.put("tank6name", "M50 Чёрный орёл");
        strings.put("tank7name", "ИС-31 Бандит");
        strings.put("tank8name", "Т-112М Центурион");

        /* missions names */
        strings.put("mission1name", "Экстренный вызов");
        // Mission descriptions under the same missionNdesc keys as the other tables.
        strings.put("mission1desc", "Враг пытается взять под контроль небольшую базу на юге страны. Твоя миссия состоит в том, чтобы уничтожить все сопротивление в этом районе.");
        strings.put("mission2name", "Гибкая оборона");
        strings.put("mission2desc", "База союзников захвачена противником. Ты должен добраться до зоны и уничтожить их.");
        strings.put("mission3name", "Охота на птиц");
        strings.put("mission3desc", "У нас есть новости, что противник готовит самолет в соседнем аэродроме для вывоза украденных документов. Уничтожь самолет до взлета.");
        strings.put("mission4name", "Местный герой");
        strings.put("mission4desc", "Небольшой городок подвергается атакам противника, уничтожь врага и помоги местным жителям.");
        strings.put("mission5name", "Сохраняй спокойствие");
        strings.put("mission5desc", "Ты попал в засаду. Выживи в течение одной минуты, пока ждешь подмоги.");
        strings.put("mission6name", "Вторжение");
        strings.put("mission6desc", "У нас есть сообщение, что один из вражеских генералов находится на базе противника в восточной части территории. Твоя цель - проникнуть на базу и уничтожить генерала.");
        strings.put("mission7name", "Бронированный щит");
        strings.put("mission7desc", "На обратном пути на базу ты найдешь один из наших самолетов, который разбился в центре города, рядом с территорией противника. Твоя задача - защитить самолет до прибытия команды спасателей.");
        strings.put("mission8name", "Освободитель");
        strings.put("mission8desc", "Один из самых важных городов страны разрушен врагом. Направляйся туда и зачисть всю зону от врагов.");
        strings.put("mission9name", "Неприятный сюрприз");
        strings.put("mission9desc", "Возвращаясь на базу, ты видишь, что она атакована. Твоя задача - защитить ее любой ценой.");
        strings.put("mission10name", "Последнее сопротивление");
        strings.put("mission10desc", "В отчаянной последней попытке враг собрал все свои силы против нашей самой северной базы. Защити позицию, пока не прибудут наши союзники, и постарайся как можно больше ослабить врага.");

        /* missions briefing */
        strings.put("mission1start1", "Командир, база КИЛО-54 контролируется устройствами противника. Ты и твой экипаж - находитесь ближе всех, уничтожьте всех врагов.");
        // Briefing lines keep the English key set, including mission6start3 and all four mission10
        // end lines.
        strings.put("mission1start2", "Есть, сэр!");
        strings.put("mission1end1", "Молодец, солдат, но это еще не конец. Следуй координатам, которые я тебе отправил.");
        strings.put("mission1end2", "Спасибо, сэр. Мы уже в пути.");
        strings.put("mission2start1", "Генерал, мы на месте.");
        strings.put("mission2start2", "Противник захватил нашу базу в зоне. Заверши миссию, командир.");
        strings.put("mission2end1", "Зона расчищена, сэр.");
        strings.put("mission2end2", "Хорошая работа, командир, твоя страна не забудет этого.");
        strings.put("mission3start1", "Командир, один из наших агентов сообщает, что высокопоставленный враг собирается сесть на самолет, чтобы вывезти украденные важные документы.");
        strings.put("mission3start2", "Вас понял, я позабочусь об этом, сэр.");
        strings.put("mission3ingame1", "Генерал, цель обнаружена, прошу разрешить уничтожение.");
        strings.put("mission3ingame2", "Разрешаю, взорви его к чертовой матери!");
        strings.put("mission3end1", "Цель уничтожена, сэр.");
        strings.put("mission3end2", "Замечательно, возвращайся на базу.");
        strings.put("mission4start1", "Генерал, прошу информацию о координатах, которые я только что получил. ");
        strings.put("mission4start2", "Маленький город на позиции находится под атакой. Направляйся туда и уничтожь все цели.");
        strings.put("mission4end1", "Все цели уничтожены, сэр.");
        strings.put("mission4end2", "Хорошо, коммандир. Местные будут рады новым союзникам.");
        strings.put("mission5start1", "Генерал, враг устроил нам засаду в секторе 'Чарли Фокстрот 4'. Прошу подкрепления.");
        strings.put("mission5start2", "Наши войска уже в зоне. Они будут на месте через минуту. Удерживай позицию.");
        strings.put("mission5end1", "Подтверждаю, взвод 'Виски' добрался до позиции.");
        strings.put("mission5end2", "Спасибо за помощь, сэр.");
        strings.put("mission6start1", "Командир, один из наших спутников-шпионов засек одного из вражеских генералов на базе противника рядом с позицией, высылаю фотографию со спутника.");
        strings.put("mission6start2", "Он находится в казармах, сэр.");
        strings.put("mission6start3", "Ты знаешь, что нужно делать.");
        strings.put("mission6ingame1", "Цель обнаружена, прикончим его.");
        strings.put("mission6end1", "Цель устранена, прошу разрешения вернуться.");
        strings.put("mission6end2", "Вернуться разрешаю. Ты и твой экипаж отлично справились.");
        strings.put("mission7start1", "Генерал, обнаружен сбитый союзный самолет, высылаю координаты.");
        strings.put("mission7start2", "Высылаем подразделение немедленно. Это вражеская территория, защищайте самолет, пока не прибудет команда спасателей.");
        strings.put("mission7start3", "Есть, сэр.");
        strings.put("mission7end1", "Подразделение 'Эхо 9' добралось до позиции.");
        strings.put("mission7end2", "Замечательно, область расчищена. Продолжаем движение.");
        strings.put("mission8start1", "Командир, атакуют деревню к югу от позиции. Это важный пункт союзных войск, направляйся туда со своим экипажем и уничтожь противника.");
        strings.put("mission8start2", "Есть!");
        strings.put("mission8end1", "Цели уничтожены, зона расчищена.");
        strings.put("mission8end2", "Замечательно, спасибо, командир. Возвращайся на базу.");
        strings.put("mission9start1", "Сэр, база атакована.");
        // "\\" yields a single backslash at the end of the shown text.
        strings.put("mission9start2", "/****Статический шум****\\");
        strings.put("mission9start3", "Черт возьми, они заблокировали связь, закончим с этим.");
        strings.put("mission9end1", "/****НЕБОЛЬШИЕ ГУДКИ****\\ ...ты копируешь, командир?");
        strings.put("mission9end2", "Так точно, сэр! Громко и четко! Связь восстановили.");
        strings.put("mission9end3", "Отличная работа. С меня причитается.");
        strings.put("mission10start1", "Командир, противник послал все свои войска на нашу северную базу. Направляйся туда и защищай зону до подхода подкрепления.");
        strings.put("mission10start2", "Понял, сэр. Постараемся продержаться как можно дольше.");
        strings.put("mission10start3", "У нас есть информация, что атаку ведут пять главарей, уничтожь их и жди подкрепления.");
        strings.put("mission10start4", "Мы отрежем последние головы этой гидры.");
        strings.put("mission10end1", "Подкрепление подтверждает прибытие на базу. Ты и твой экипаж - настоящие герои.");
        strings.put("mission10end2", "Спасибо, сэр. Это наша работа.");
        strings.put("mission10end3", "Я попрошу приставить вас к награде после того, как все это закончится.");
        strings.put("mission10end4", "Еще раз спасибо, сэр.");

        // Menu labels keyed by English text. Locked and Start are put in a different order from
        // the other loaders, which has no effect on a Hashtable.
        strings.put("Campaign", "Кампания");
        strings.put("Arena mode", "Режим Арены");
        strings.put("Options", "Опции ");
        strings.put("Help", "Помощь");
        strings.put("About", "Об игре");
        strings.put("Quit", "Выйти");
        strings.put("Select Tank", "Выбрать");
        strings.put("Locked", "Недоступен");
        strings.put("Start", "Старт");
        strings.put("MISSION FAILED", "МИССИЯ ПРОВАЛЕНА");
        strings.put("MISSION COMPLETE", "МИССИЯ ВЫПОЛНЕНА");
        strings.put("CONGRATULATIONS", "ПОЗДРАВЛЯЕМ");
        strings.put("SKIP", "ПРОПУСКАТЬ");

        /* tutorial */
        strings.put("tutMsg1", "НАЖМИ НА ЛЕВУЮ часть экрана для перемещения танка.");
        strings.put("tutMsg2", "НАЖМИ НА ПРАВУЮ часть экрана, чтобы стрелять.");
        strings.put("tutMsg3", "УДЕРЖИВАЙ палец внизу, чтобы стрелять из пулемета.\nОт долгой стрельбы пулемет может перегреться.");
        strings.put("tutMsg4", "КОСНИСЬ ЭКРАНА, чтобы зарядить пушку.\nПерезарядить снаряд займет время.");
        strings.put("tutMsg5", "СТРЕЛКА сверху указывает на следующую цель.");
        strings.put("tutMsg6", "НАЖМИ НА ТАНК для переключения между первым и третим режимом.");

        // Prompts keyed by English text with their punctuation.
        strings.put("reloading...", "перезагрузка...");
        strings.put("QUIT?", "ВЫЙТИ?");
        strings.put("RESTART?", "НАЧАТЬ ЗАНОВО?");
        strings.put("Are you sure?", "Ты уверен?");
        // Exactly one "{}" appears here, as in the key, so format fills it: with args {"4"} it
        // yields "Выполни миссию 4, чтобы разблокировать этот танк!"
        strings.put("Finish mission {} to unlock this tank!", "Выполни миссию {}, чтобы разблокировать этот танк!");

        /* help */
        strings.put("helpTextTouch", "Цель игры\n\n"
                + "Цель игры состоит в завершении миссий, указанных в начале каждого уровня. Стрелка будет направлять тебя на позицию твоей следующей цели. Управление танком зависит от установленного вида.\n"
                + "КНОПКИ УПРАВЛЕНИЯ (В игре)\n"
                + "                 \n"
                + "Вид от 3-го лица:\n"
                + "В данном режиме танк автоматически нацеливается на любой объект впереди.\n"
                + "-Нажми и удерживай левую часть экрана, чтобы появились кнопки управления танком. Нажми и потяни в направлении, в котором ты хочешь переместить танк. \n"
                + "-Нажми и удерживай правую часть экрана, чтобы стрелять из пушки, продолжай удерживать для открытого башенного огня.\n"
                + "-Нажми на танка, чтобы поменять на вид от 1-го лица.\n"
                + "-Нажми на значек паузы, чтобы открыть меню паузы.\n"
                + "\n"
                + "Вид от 1-го лица:\n"
                + "-Нажми и удерживай левую часть экрана, чтобы появились кнопки управления танком. Нажми и потяни в направлении, в котором ты хочешь переместить танк. \n"
                + "-Нажми и удерживай правую часть экрана, чтобы появились кнопки управления движением башни танка. Нажми и потяни в направлении прицела.\n"
                + "-Нажми на правую часть экрана, чтобы стрелять из пушки.\n"
                + "-Нажми на середину экрана чтобы поменять на вид от 3-го лица.\n"
                + "-Нажми на значек паузы, чтобы открыть меню паузы.n\n"
                + "После выстрела, пушке нужно время для перезарядки; После перезарядки пушка готова к огню.");

        // Keypad help for this language, split into display lines only by its embedded "\n"
        // characters.
        strings.put("helpText", "Цель игры\n"
                + "Цель игры состоит в завершении миссий, указанных в начале каждого уровня. Стрелка будет направлять тебя на позицию твоей следующей цели. Управление танком зависит от установленного вида.\n"
                + "КНОПКИ УПРАВЛЕНИЯ (В меню)\n"
                + "\n-ВВЕРХ/2-ВНИЗ/8: Перемещение между опциями меню.\n"
                + "-ВЛЕВО/4-ВПРАВО/6: Выбрать\n"
                + "-ПРАВАЯ КЛАВИША / ОГОНЬ / 5: Подтвердить\n"
                + "-ЛЕВАЯ КЛАВИША: Вернуться\n"
                + "-Нажми на опции для перемещения в меню.\n"
                + "-Нажми на значки слева и справа в главном меню для перемещения между опциями.\n"
                + "КНОПКИ УПРАВЛЕНИЯ (В игре)\n"
                + "Вид от 3-го лица\n"
                + "В данном режиме танк автоматически нацеливается на любой объект впереди.\n"
                + "\n-2/ВВЕРХ: вперед.\n"
                + "-8/ВНИЗ: задний ход.\n"
                + "\n-4/ВЛЕВО: налево.\n-6/ВПРАВО: направо.\n-1/3: пулеметный огонь.\n-5/ОГОНЬ: ракетный огонь.\n-0: переключить на вид от 1-го лица.\n"
                + "-ЛЕВАЯ КЛАВИША: меню паузы.\n"
                + "\nВид от 1-го лица: \n"
                + "-2/ВВЕРХ/8/ВНИЗ/4/ВЛЕВО/6/ВПРАВО: цель.\n"
                + "-1/3: пулеметный огонь.\n"
                + "-5/ОГОНЬ: ракетный огонь.\n"
                + "-0: переключить на вид от 3-го лица.\n"
                + "-ЛЕВАЯ КЛАВИША: меню паузы.\n"
                + "\nПосле выстрела, пушке нужно время для перезарядки; После перезарядки пушка готова к огню.\n"
                + "Пулемет нагревается при стрельбе и охлаждается в режиме ожидания, если он перегревается, он блокируется до тех пор, пока полностью не остынет.");
    }

    /**
     * Walks the node tree under parent depth-first and re-texts each Label2 and TextField from its
     * key through translate. This lets a screen built in one language show another after the table
     * is reloaded. Both kinds of node keep their key, so they can be re-translated any number of
     * times.
     */
    private static void translateTree(Node2 parent, boolean lowerCase) {
        for (int i = 0; i < parent.children.size; i++) {
            // Labels are checked first and text fields second. A node that is neither is not
            // re-texted, but its children are still visited below.
            if (parent.children.items[i] instanceof Label2) {

                Label2 label = (Label2) parent.children.items[i];
                // The text comes from the label's own key, not its current text, so switching
                // languages repeatedly never translates an already translated string.
                label.setText(translate(label.key, lowerCase));
                // The alignment value and the refresh are applied only while a right-to-left table
                // is loaded; left-to-right loads leave alignment alone here.
                if (rightToLeft) {
                    label.alignment = 2;
                    label.refresh();
                }
            } else if (parent.children.items[i] instanceof TextField) {
                TextField txt = (TextField) parent.children.items[i];
                // Text fields are re-texted the same way but get no alignment change, even in
                // right-to-left mode.
                txt.setText(translate(txt.key, lowerCase));
            }
            // Recursion runs for every child that has children of its own, whether or not it was a
            // label or text field. Depth equals the tree's depth, and the children at each level
            // are visited in list order.
            if (parent.children.items[i].children.size > 0) {
                translateTree(parent.children.items[i], lowerCase);
            }
        }
    }

    /**
     * Looks key up in the active table and returns its text, or key itself when no entry exists.
     * When lowerCase is true, either result is passed through Utils.toLower. Example: with the
     * Russian table loaded, translate("Campaign", false) returns "Кампания". With the English
     * table it returns "Campaign", because no entry exists. A null key throws, because Hashtable
     * rejects null keys.
     */
    public static String translate(String key, boolean lowerCase) {
        if (strings.containsKey(key)) {
            if (lowerCase) {
                // The stored value is converted with toString before lowercasing, because the
                // Hashtable's get returns a plain Object.
                return Utils.toLower(strings.get(key).toString());
            }
            return strings.get(key).toString();
        }
        // Missing keys are still lowercased on request, so both paths lowercase their result in
        // the same way.
        if (lowerCase) {
            return Utils.toLower(key);
        }
        return key;
    }

    /**
     * Maps the current code to the language's own name in its own script: en to ENGLISH, es to
     * ESPAÑOL, and so on for all six codes the loaders set.
     */
    public static String getLanguageName() {
        if ("es".equals(language)) {
            return "ESPAÑOL";
        } else if ("br".equals(language)) {
            return "BRASILEIRO";
        } else if ("ru".equals(language)) {
            return "РУССКИЙ";
        } else if ("en".equals(language)) {
            return "ENGLISH";
        } else if ("be".equals(language)) {
            return "বাংলা";
        } else if ("ar".equals(language)) {
            return "العربية";
        }
        // Reached only when language holds a value no loader sets, such as one assigned directly
        // to the public field.
        return "BAD";
    }

    /**
     * Moves to the next language in the cycle en, es, br, ru, then back to en, and re-texts the
     * screen being shown. From be, ar or any other code the else branch picks English. No branch
     * loads Bengali or Arabic, so those two tables are reached only by calling their loaders
     * directly.
     */
    public static void nextLanguage() {
        if ("br".equals(language)) {
            loadRussian();
        } else if ("es".equals(language)) {
            loadPortuguese();
        } else if ("en".equals(language)) {
            loadSpanish();
        } else {
            loadEnglish();
        }
        // The table must be reloaded before this walk, because translateTree reads the new entries
        // through translate. Only the current screen's tree is re-texted, without lowercasing.
        translateTree(CanvasManager.getInstance().currentScreen, false);
    }

    /**
     * Steps through the same cycle backwards, en, ru, br, es, then back to en, so it undoes one
     * nextLanguage call. From br, be, ar or an unknown code the else branch loads Spanish.
     */
    public static void previousLanguage() {
        if ("es".equals(language)) {
            loadEnglish();
        } else if ("en".equals(language)) {
            loadRussian();
        } else if ("ru".equals(language)) {
            loadPortuguese();
        } else {
            loadSpanish();
        }
        // As in nextLanguage, the reload comes first and then the current screen is re-texted from
        // its keys.
        translateTree(CanvasManager.getInstance().currentScreen, false);
    }
}
