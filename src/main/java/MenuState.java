/**
 * Holds the menu's entries and cursor and turns key codes into actions on the shared AppContext.
 * setItems switches between the main list (mainList true) and the in-game list, and always puts
 * the cursor back on the first entry. onKey moves the cursor with wrap-around or passes the chosen
 * index to activateSelected, which maps it to a controller call by its position in the current
 * list. controller must be set before a selection is activated.
 */
final class MenuState
{

    int selected;
    boolean mainList;
    String[] items;
    AppContext controller;
    boolean soundOn;

    MenuState()
    {
        // The menu starts on the main list with sound off.
        mainList = true;
        soundOn = false;
        setItems(true);
    }

    final void setItems(boolean main)
    {
        mainList = main;
        selected = 0;
        if(mainList)
        {
            items = (new String[] {
                "START GAME", "INSTRUCTIONS", soundOn ? "SOUND OFF" : "SOUND ON", "TOP SCORE", "GLOBAL SCORECARD", "ABOUT FUGUMOBILE", "EXIT"
            });
        } else
        {
            items = (new String[] {
                "CONTINUE", "NEW GAME", "MAIN MENU", "EXIT"
            });
        }
    }

    final void onKey(int i)
    {
        switch(i)
        {
        default:
            break;

        case 2:
        case 11:
            // Wraps from the first entry to the last: with seven entries, 0 becomes 6.
            selected = (selected <= 0 ? items.length : selected) - 1;
            break;

        case 8:
        case 12:
            // Past the last entry the cursor returns to 0.
            selected = selected >= items.length - 1 ? 0 : selected + 1;
            break;

        case 10:
        case 5:
            activateSelected();
            break;
        }
    }


    private void activateSelected()
    {
        if(mainList)
        {
            // The cases follow the order of the main list, so reordering the labels in setItems
            // needs the same change here.
            switch(selected)
            {
            case 0:
                controller.startGame();
                break;

            case 1:
                controller.showHelp("INSTRUCTIONS");
                break;

            // Each activation flips the flag, and toggleSound rewrites the label to match.
            case 2:
                soundOn = !soundOn;
                toggleSound(soundOn);
                break;

            case 3:
                controller.showScores();
                break;

            case 5:
                controller.showHelp("ABOUT FUGUMOBILE");
                break;
            
            case 4:
                controller.showGlobalScorecard();
                break;
            
            case 6:
                controller.quit();
                break;
            }
        } else
        {
            switch(selected)
            {
            case 0:
                controller.changeScreen(3, 4);
                break;

            case 1:
                controller.startGame();
                break;

            case 2:
                // Swaps to the main list without changing the screen.
                setItems(true);
                break;

            case 3:
                controller.quit();
                break;
            }
        }
    }

    private void toggleSound(boolean soundOn)
    {
        if(soundOn)
        {
            // The label shows the next choice: once sound is on, the entry reads SOUND OFF. Any
            // exception from the player is ignored, so the label changes even if playback does
            // not.
            items[selected] = "SOUND OFF";
            try
            {
                controller.gameState.mpIntro.start();
            }
            catch(Exception exception)
            {
            }           
        } else
        {
            items[selected] = "SOUND ON";
            try
            {
                controller.gameState.mpIntro.stop();
            }
            catch(Exception exception)
            {
            }
        }
    }
}
