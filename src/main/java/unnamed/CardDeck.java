/*
 * Keeps a shuffled 52-card deck and deals from its front, so shuffle must run first to fill it;
 * hole cards go to players, then flop, turn and river cards are taken in order. Flop, turn and
 * river cards are also appended to the public dealt vector, which shuffle clears. Dealing from an
 * empty deck throws, since Vector.firstElement fails on an empty vector.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class CardDeck {

    private Vector deck;
    public Vector dealt = new Vector();
    private RandomGenerator random;

    public CardDeck(RandomGenerator random) {
        deck = new Vector();
        this.random = random;
    }


    public final Vector dealFlop() {
        Vector flopCards = new Vector();

        for (int i = 0; i < 3; ++i) {
            dealt.addElement(deck.firstElement());
            flopCards.addElement(deck.firstElement());
            deck.removeElementAt(0);
        }
        return flopCards;
    }

    public final Vector dealTurn() {

        Vector ret = new Vector();
        // The loop body runs exactly once, so one card is taken; dealRiver does the same.
        for (int i = 0; i <= 0; ++i) {
            dealt.addElement(deck.firstElement());
            ret.addElement(deck.firstElement());
            deck.removeElementAt(0);
        }
        return ret;
    }

    public final Vector dealRiver() {

        Vector ret = new Vector();
        for (int i = 0; i <= 0; ++i) {
            dealt.addElement(deck.firstElement());
            ret.addElement(deck.firstElement());
            deck.removeElementAt(0);
        }
        return ret;
    }

    public final Vector getDealt() {
        return dealt;
    }

    public final void shuffle() {
        try {
            deck.removeAllElements();
            dealt.removeAllElements();
            Vector cards = new Vector();
            // Builds every suit 0 to 3 with ranks 2 to 14, giving 4 × 13 = 52 cards.
            for (int j = 0; j < 4; ++j) {
                for (int k = 2; k <= 14; ++k) {
                    cards.addElement(Card.of(j, k));
                }
            }
            int position;
            // Each pass picks a random index among the cards still left and moves that card to the
            // deck, so every card lands exactly once; with 52 left the index ranges 0 to 51, with
            // 1 left it is always 0.
            for (int x = 0; x < 52; x++) {
                position = random.nextInt(cards.size());
                deck.addElement(cards.elementAt(position));
                cards.removeElementAt(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deals two hole cards to each player whose state is not 0, 3, 4 or 5.
     * <p/>
     * NOTE: Cards are matched with player for convenience.
     */
    public final Hashtable dealHoleCards(final GameState gs) {
        Hashtable result = null;
        Player[] players = gs.context.players.players;
        result = new Hashtable();
        for (int i = 0; i < players.length; i++) { // for each player in game
            switch (players[i].state) {
                case 0:
                case 3:
                case 4:
                case 5:
                    break;
                default:
                    // retrieve cards for hole cards
                    Vector cards = new Vector();
                    // Each dealt player takes the next two cards; with 6 players of whom 2 are
                    // skipped, 8 cards leave the deck and 44 remain.
                    for (int j = 0; j < 2; ++j) {
                        cards.addElement(deck.firstElement());
                        deck.removeElementAt(0);
                    }
                    // associate player with cards
                    result.put(players[i], cards);
            }
        }
        return result;
    }

}
