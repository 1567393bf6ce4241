/**
 * Runs a short countdown and, on its fifth step, triggers the kick through controller.kick.
 * count steps on even ticks and is passed to gameState.loadMessage on every tick; after the fifth
 * step it drops to -1 and the countdown goes idle.
 */
public final class MessageState
{

    AppContext controller;
    int state;
    int count;
    int tick = 0;

    MessageState()
    {
        count = 0;
        state = 0;
    }

    final void update()
    {
        tick++;
        switch(state)
        {
        case 1:
            if((tick & 1) == 0)
                if(count < 5)
                {
                    count++;
                    if(count == 5)
                    {
                        controller.kick();
                    }
                } else
                {
                    count = -1;
                    state = 0;
                }
            break;
        }
        controller.gameState.loadMessage(count);
    }

    final void start()
    {
        // A second start while a countdown runs does nothing.
        if(state == 0)
        {
            state = 1;
        }
    }
}
