package unnamed;

/**
 * The players of a game in table order, with the dealer, the player to move (moveIndex, -1 for
 * none) and the order of the showdown.
 */
public final class Deck {

	public Player[] players;
	public int dealerIndex;
	public int moveIndex = -1;
	/** The player who shows first at the showdown. */
	public int openerIndex = -1;
	/** The first player to act before the flop, kept while the cards are dealt. */
	public int savedMove = -1;
	/** The table of an online game: the clock of the player to move is started there. */
	public BaseTable table;
	/** The best hand shown so far at the showdown. */
	Player bestShown;
	private final GameState game;

	Deck(GameState game, int playerCount) {
		this.game = game;
		players = new Player[playerCount];
	}

	public Player getCurrentMove() {
		if (moveIndex < 0 || moveIndex >= players.length)
			return null;
		return players[moveIndex];
	}

	public void setCurrentMove(int index) {
		moveIndex = index;
		Player p = getCurrentMove();
		if (table != null && p != null) {
			BaseSeat seat = table.getSeat(p.placeNumber);
			if (seat != null)
				seat.setTimeLeft(table.getMoveTime());
		}
	}

	public Player getDealer() {
		if (dealerIndex < 0 || dealerIndex >= players.length)
			return null;
		return players[dealerIndex];
	}

	public int indexOf(Player p) {
		for (int i = 0; i < players.length; i++)
			if (players[i] == p)
				return i;
		return -1;
	}

	/**
	 * @return the index of the next player after index (going round the table) whose state is
	 *         wanted (1 in the hand with chips; 2 also takes all-in players), or -1
	 */
	int next(int index, boolean allIn) {
		for (int k = 1; k <= players.length; k++) {
			int i = (index + k) % players.length;
			if (i < 0)
				i += players.length;
			int s = players[i].state;
			if (s == 1 || (allIn && s == 2))
				return i;
		}
		return -1;
	}

	/**
	 * @return the next player after index who is still in the hand (all-in included), or -1
	 */
	public int nextIndex(int index) {
		return next(index, true);
	}

	int count(boolean allIn) {
		int n = 0;
		for (int i = 0; i < players.length; i++)
			if (players[i].state == 1 || (allIn && players[i].state == 2))
				n++;
		return n;
	}

	/**
	 * Starts a new hand: cards, bets and flags are cleared; players with chips take part (state
	 * 1), those without drop out (state 0); players sitting out (5) stay out.
	 */
	public void reset() {
		for (int i = 0; i < players.length; i++) {
			Player p = players[i];
			p.cards.removeAllElements();
			p.bestHand = new java.util.Vector();
			p.activeCards = new java.util.Vector();
			p.combination = -1;
			p.score = -1;
			p.bet = 0;
			p.winnings = 0;
			p.cardsOpen = false;
			p.stacked = false;
			p.notified = false;
			p.acted = false;
			p.lastMove = -1;
			p.wordsIndex = -1;
			if (p.state != 5)
				p.state = p.cash > 0 ? 1 : 0;
			p.betAmount = p.state == 1 ? p.cash : 0;
		}
		moveIndex = -1;
		openerIndex = -1;
		savedMove = -1;
		bestShown = null;
	}

	/**
	 * Puts the dealer button at index (or, when that player is out, at the next player in the
	 * hand) and gives the move to the small blind: the dealer when two play, else the next player.
	 */
	public void setDealer(int index) {
		if (players.length == 0)
			return;
		if (index < 0 || index >= players.length || players[index].state != 1) {
			int n = next(index < 0 ? players.length - 1 : index, false);
			if (n != -1)
				index = n;
		}
		dealerIndex = index;
		if (count(false) == 2)
			setCurrentMove(index);
		else
			setCurrentMove(next(index, false));
	}

	/**
	 * Passes the move on after a move was applied, and moves the game on where the move ends a step:
	 * the blinds lead to the deal (3), a hand that only one player is left in ends (15, offline),
	 * at the showdown the next player is asked, and after the hand nobody is.
	 */
	public void advanceMove(GameState gs) {
		int current = moveIndex;
		Player p = getCurrentMove();
		switch (gs.state) {
		case 1:
		case 2:
			if (count(true) < 2) {
				endHand(gs);
			} else if (p != null && p.lastMove == 1007) {
				setCurrentMove(next(current, false));
			} else if (gs.state == 1) {
				gs.setState(2);
				setCurrentMove(next(current, true));
			} else {
				savedMove = next(current, false);
				setCurrentMove(-1);
				gs.setState(3);
			}
			break;
		case 5:
		case 7:
		case 9:
		case 14:
			if (count(true) < 2) {
				setCurrentMove(-1);
				endHand(gs);
			} else if (moveIndex != -1 && !gs.context.bettingRound.isTradeOver(gs)) {
				setCurrentMove(next(current, false));
			}
			break;
		case 15:
			// the winner has shown or mucked
			setCurrentMove(-1);
			break;
		case 16:
			if (current != -1)
				setCurrentMove(nextIndex(current));
			break;
		default:
			break;
		}
	}

	private void endHand(GameState gs) {
		// Online the server says when the hand is over.
		if (!gs.isOnline())
			gs.setState(15);
	}

	/**
	 * Called while the hole cards are dealt one by one: once every player in the hand holds two
	 * cards, betting starts (state 5) with the first player after the big blind.
	 */
	public boolean isDealFinished() {
		for (int i = 0; i < players.length; i++) {
			int s = players[i].state;
			if ((s == 1 || s == 2) && players[i].cards.size() < 2)
				return false;
		}
		if (game.state == 29) {
			BettingRound round = game.context.bettingRound;
			round.startBetting(3);
			setCurrentMove(round.isTradeOver(game) ? -1 : savedMove);
			game.setState(5);
		}
		return true;
	}

	/**
	 * @return the player who shows first at the showdown, or null
	 */
	public Player getFirstToShow() {
		if (openerIndex < 0 || openerIndex >= players.length)
			return null;
		return players[openerIndex];
	}

	/**
	 * @return whether every player left in the hand has shown the cards (the others mucked)
	 */
	public boolean isShowdownDone() {
		for (int i = 0; i < players.length; i++) {
			int s = players[i].state;
			if ((s == 1 || s == 2) && !players[i].cardsOpen)
				return false;
		}
		return true;
	}

	/**
	 * @return whether p shows the cards at the showdown: the first to show does, everybody does
	 *         when a player is all-in, and the others when their hand is not beaten by the best
	 *         hand shown so far; the hand of p is evaluated, so it is known while p shows
	 */
	public boolean needsOpenDecision(GameState gs, Player p) {
		if (p == null || p.cardsOpen || !(p.state == 1 || p.state == 2))
			return false;
		p.evaluate(gs.context.board.dealt);
		if (bestShown == null || p == getFirstToShow())
			return true;
		for (int i = 0; i < players.length; i++)
			if (players[i].state == 2)
				return true;
		return p.score >= bestShown.score;
	}

	/**
	 * Opens the cards of player index after the show (HandSlot.commitHold) and passes the move on
	 * when it was that player's.
	 */
	public void showCards(int index) {
		if (index < 0 || index >= players.length)
			return;
		Player p = players[index];
		if (p == getFirstToShow())
			p.revealFirst(game);
		else
			p.open(game);
		if (moveIndex == index)
			setCurrentMove(nextIndex(index));
	}

	/**
	 * After a party is restored at the showdown: the open cards lie face up and their hands are
	 * known.
	 */
	public void restoreOpenCards(GameState gs) {
		java.util.Vector board = gs.context.board.dealt;
		for (int i = 0; i < players.length; i++) {
			Player p = players[i];
			if (p.cardsOpen) {
				p.evaluate(board);
				p.updateBestHand(board);
				p.stacked = true;
				if (bestShown == null || p.score > bestShown.score)
					bestShown = p;
			}
		}
	}
}
