/**
 * Runs one kick. The select key stops a direction meter, a power meter and a swing meter in turn,
 * and then the ball flies in fixed-point units, with gravity and a random sideways curve, until it
 * lands in a scoring zone or leaves the field. update advances the meter or the flight on each
 * tick, and advancePhase moves phase forward on a key press. launch, called from outside once
 * phase is 5, turns the stored direction, power and swing into a velocity. checkLanding sets
 * nextPhase, which update copies into phase when the flight ends. controller must be set through
 * setController before any reset.
 */
final class GameLogic
{

    AppContext controller;
    int x;
    int y;
    int velocityX;
    int velocityY;
    int phase;
    int frame;
    int power;
    int direction;
    int swing;
    int curve;
    int goals;
    boolean passedPosts;

    int ballsLeft;
    int nextPhase;
    int directionFalling;
    int powerFalling;

    GameLogic()
    {
        frame = 0;
        power = 0;
        direction = 0;
        swing = 0;
        curve = 0;
        goals = 0;
        passedPosts = false;
        ballsLeft = 3;
        resetState();
    }

    /**
     * chooseCurve reads controller, so the curve can only be picked once it is set, not in the
     * constructor.
     */
    final void setController(AppContext appcontext)
    {
        controller = appcontext;
        chooseCurve();
    }

    final void reset()
    {
        resetState();
        chooseCurve();
        goals = 0;
        passedPosts = false;
        ballsLeft = 3;
    }

    private void resetState()
    {
        passedPosts = false;
        phase = 0;
        // Positions are in sixteenths of a pixel: 1408 and 2880 are pixels 88 and 180, since
        // checkLanding shifts them right by 4.
        x = 1408;
        y = 2880;
        frame = 0;
        power = 0;
        direction = 0;
        swing = 0;
        directionFalling = 0;
        powerFalling = 0;
    }

    private void chooseCurve()
    {
        int i;
        // i runs from -10 to 9 and is pushed away from zero: negative values map to -12..-3 and
        // the rest to 3..12, so the curve is never zero.
        if((i = controller.randomInt(20) - 10) < 0)
        {
            curve = i - 2;
        } else
        {
            curve = i + 3;
        }
    }

    final void update()
    {
        frame++;
        switch(phase)
        {
            case 1:
                 switch(directionFalling)
                {
                    case 0:
                        // The direction meter rises to 6, falls back to 0 and repeats; launch
                        // treats 3 as straight ahead.
                        if(direction < 6)
                        {
                            direction++;
                        } else
                        {
                            directionFalling = 1;
                        }
                        break;

                    case 1:
                        if(direction > 0)
                        {
                            direction--;
                        } else
                        {
                            directionFalling = 0;
                        }
                        break;
                }
                break;

            case 2:
                switch(powerFalling)
                {
                    case 0:
                        // Power moves in steps of 4 between 0 and 76.
                        if(power < 76)
                        {
                            power += 4;
                        } else
                        {
                            powerFalling = 1;
                        }
                        break;

                    default:
                        break;

                    case 1:
                        if(power > 0)
                        {
                            power -= 4;
                        } else
                        {
                            powerFalling = 0;
                        }
                        break;
                }
                break;

            case 3:
                x += velocityX;
                y += velocityY;
                // Curve and gravity apply on even frames only, so over two ticks velocityX gains
                // 2*curve and velocityY gains 16.
                if((frame & 1) == 0)
                {
                    velocityX += curve << 1;
                    velocityY += 16;
                }
                // Landing is tested only after 16 frames of flight, so the ball cannot score
                // straight off the kick.
                if(frame >= 16)
                {
                    checkLanding();
                }
                break;

            case 33:
                x += velocityX;
                y += velocityY;
                if((frame & 1) == 0)
                {
                    velocityX += curve << 1;
                    velocityY += 16;
                }
                break;

            case 4:
                // frame rises twice per tick here. swing follows frame up to 12 and mirrors back
                // as 25 - frame, so frame 20 gives 5.
                frame++;
                frame %= 26;
                if(frame < 13)
                {
                    swing = frame % 26;
                } else
                {
                    swing = 25 - frame % 26;
                }
                break;

            default:
                break;
        }
        // Either flight phase ends after 24 frames, once y reaches 2320 or x passes the side
        // limits.
        if((phase == 3 || phase == 33) && frame > 24 && (y >= 2320 || (x >> 4) < -20 || (x >> 4) > 260))
        {
            phase = nextPhase;
        }
    }

    final int animationFrame()
    {
        if(phase == 3 || phase == 6 || phase == 7 || phase == 8 || phase == 33)
        {
            if(frame < 24)
            {
                // One sprite frame per four ticks: frame 10 shows 2, and from frame 24 on it holds
                // at 5.
                return frame >> 2;
            } else
            {
                return 5;
            }
        } else
        {
            return 0;
        }
    }

    public final void onKeyPressed(int i)
    {
        switch(i)
        {
        default:
            break;

        case 18:
        case 16:
            controller.togglePause();
            break;

        case 5:
        case 10:
            advancePhase();
            break;

        case 4:
        case 6:
        case 13:
        case 14:
            break;
        }
    }

    final void launch()
    {
        if(phase == 5)
        {
            // Example: power 40, direction 4 and swing 8 give velocityY -192 and velocityX
            // 192*1/2 + 4*2 = 104. Direction 3 with swing 6 adds no sideways speed.
            velocityY = -112 - power * 2;
            velocityX = (Math.abs(velocityY) * (direction - 3)) / 2 + 4 * (swing - 6);
            phase = 3;
            frame = 0;
        }
    }

    public final void onKeyReleased(int i)
    {
        switch(i)
        {
        default:
            break;

        case 17:
        case 15:
            controller.showMenu(false);
            break;

        case 4:
        case 6:
        case 13:
        case 14:
            break;
        }
    }

    private void advancePhase()
    {
        switch(phase)
        {
        default:
            break;

        case 0:
            phase = 1;
            frame = 0;
            swing = 0;
            power = 0;
            break;

        case 1:
            phase = 2;
            frame = 0;
            break;

        case 2:
            phase = 4;
            frame = 0;
            break;

        case 4:
            controller.startCountdown();
            phase = 5;
            frame = 0;
            break;

        case 3:
            break;

        case 5:
            break;

        case 6:
        case 8:
            phase = 0;
            resetState();
            chooseCurve();
            // Clearing the message count and the whistle flag prepares the countdown for the next
            // kick.
            controller.gameState.messageState.count = 0;
            controller.gameState.whistlePlayed = 0; 
            break;

        case 7:
            phase = 0;
            resetState();
            chooseCurve();
            controller.gameState.messageState.count = 0;
            controller.gameState.whistlePlayed = 0;
            break;

        case 9:
        case 10:
        case 99:
        case 100:
            // Phases 9, 10, 99 and 100 all reach this submission call.
            controller.submitScore();
            break;
        }
    }

    private void checkLanding()
    {
        // x and y are reduced to pixels. Once passedPosts is set, later calls return straight away.
        int j = x >> 4;
        byte zone = 0;
        int k = y >> 4;
        int i = -1;
        if(!passedPosts)
        {
            // Columns below 52 or from 130 up stay zone 0; 52..62 is zone 1 and 117..129 is zone
            // 2. Between those, rows under 57 give zone 3, rows 57..62 give zone 5 and higher rows
            // give zone 4.
            if(j >= 52)
            {
                if(j <= 62)
                {
                    zone = 1;
                } else
                if(j < 117)
                {
                    if(k < 57)
                    {
                        zone = 3;
                    } else
                    if(k <= 62)
                    {
                        zone = 5;
                    } else
                    {
                        zone = 4;
                    }
                } else
                if(j < 130)
                {
                    zone = 2;
                }
            }
            i = zone;
        }
        if(i == -1)
        {
            return;
        }
        // Zones 1, 2 and 5 keep nextPhase 6 and leave passedPosts unset.
        nextPhase = 6;
        switch(i)
        {
            case 0:
            case 4:
                passedPosts = true;
                nextPhase = 8;
                break;

            case 3:
                goals++;
                nextPhase = 7;
                passedPosts = true;
            default:
                break;

        }
        // Zone 3 keeps the ball in phase 3 without spending from ballsLeft. Every other zone
        // takes one from ballsLeft and lets the ball fly on in phase 33, which skips landing
        // tests.
        if(i != 3)
        {
            ballsLeft--;
            phase = 33;
            // When ballsLeft runs out, three or more zone-3 hits lead to phase 100 and fewer
            // lead to phase 10; both reach submitScore through advancePhase.
            if(ballsLeft <= 0)
                if(goals >= 3)
                {
                    frame = 0;
                    nextPhase = 100;
                } else
                {
                    frame = 0;
                    nextPhase = 10;
                }
        }
    }
}
