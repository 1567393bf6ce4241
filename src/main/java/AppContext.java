/*
 * Dispatches key events according to the current screen number in gameState.state, and wraps
 * screen changes in small named calls. Key releases go to the menu, the region picker or the
 * game logic, or switch screens directly. Key presses only page the help screen and drive
 * gameplay. gameState must be set before any key arrives, since every handler reads it without a
 * check.
 */
import java.util.Random;

public final class AppContext
{

    GameCanvas gameState;
    GameLoop loop;
    RugbyChallenge_M3 midlet;
    Random random;

    AppContext(RugbyChallenge_M3 midlet)
    {
        this.midlet = midlet;
        random = new Random();
    }

    public final void onKeyPressed(int i)
    {
        // In state 4, presses go to gameLogic.onKeyPressed, while releases in onKeyReleased go to
        // gameLogic.onKeyReleased; the two handlers act on different key codes.
        switch(gameState.state)
        {
            default:
            return;

            case 2:
            case 3:
            return;

            case 7:
            {
                switch(i)
                {
                    case 8:
                    case 12:
                        // The page changes without bounds here; any limit is up to whatever reads
                        // gameState.page.
                        gameState.page = gameState.page + 1;
                    break;

                    case 2:
                    case 11:
                        gameState.page = gameState.page - 1;
                    break;
                }
            }
            break;

            case 4:
            gameState.gameLogic.onKeyPressed(i);
            break;
        }
    }

    public final void onKeyReleased(int i)
    {
        switch(gameState.state)
        {
            default:
                return;

            case 2:
                // Any key in state 2 sets the main menu list and switches screens through
                // showMenu.
                showMenu(true);
                return;

            case 3:
                gameState.menu.onKey(i);
                return;

            case 10:
            case 11:
            case 7:
            {
                switch(i)
                {
                    // On screens 7, 10 and 11 only the select codes 10 and 5 act, and they return
                    // to state 3.
                    case 10:
                    case 5:
                        gameState.state = 3;
                    break;
                }
                return;
            }

            case 5:
                gameState.menuOverlay.onKey(i);
            break;

            case 4:
                gameState.gameLogic.onKeyReleased(i);
            break;

            case 8:
            {
                switch(i)
                {
                    default:
                        return;

                    case 18:
                    case 16:
                        midlet.scoreScreen.showScreen(5);
                    break;

                    case 17:
                    case 15:
                        midlet.scoreScreen.showScreen(2);
                    break;
                }
                return;
            }

            case 9:
            {
                switch(i)
                {
                    default:
                        return;

                    case 18:
                    case 16:
                        gameState.state = 3;
                    break;

                    case 17:
                    case 15:
                        midlet.scoreScreen.showScreen(4);
                    break;
                }
                return;
            }
        }
    }

    final void changeScreen(int i, int j)
    {
        // Both arguments are passed to gameState.setState unchanged.
        gameState.setState(i, j);
    }

    final void showGame()
    {
        gameState.state = 5;
        midlet.display.setCurrent(gameState);
    }

    final void showMenu(boolean mainList)
    {
        gameState.menu.setItems(mainList);
        gameState.setState(4, 3);
    }

    final void showScores()
    {
        gameState.setState(3, 10);
    }

    final void showHelp(String s)
    {
        gameState.navigator.showTopic(s);
        gameState.setState(3, 7);
    }

    final void submitScore()
    {
        gameState.navigator.showTopic("Submit");
        gameState.setState(4, 8);
    }

    final void showGlobalScorecard()
    {
        gameState.navigator.showTopic("GLOBAL SCORECARD");
        gameState.setState(3, 9);
    }

    final void startGame()
    {
        // The ball state is reset and the intro stopped before the screen switch.
        resetBall();
        gameState.stopIntro();
        changeScreen(3, 4);
    }

    final void togglePause()
    {
        gameState.paused = !gameState.paused;
    }

    public final void quit()
    {
        gameState.loadProgress = 0;
        changeScreen(3, 12);
    }

    final void exitApp()
    {
        // Both loops are told to stop before the MIDlet is destroyed.
        gameState.running = false;
        loop.running = false;
        midlet.destroyApp(true);
        (new VSERV_BCI_CLASS_000(midlet)).showAtEnd();
    }

    final void kick()
    {
        gameState.playKick();
        gameState.gameLogic.launch();
    }

    final void startCountdown()
    {
        gameState.messageState.start();
    }

    final int randomInt(int i)
    {
        // i must not be zero, or the remainder throws ArithmeticException.
        return Math.abs(random.nextInt()) % i;
    }

    private void resetBall()
    {
        gameState.gameLogic.reset();
    }
}
