/*
 * Runs one poker table on the client: either an offline party against computer players (gameType
 * 1) or the view of a networked party (gameType 2) restored from a SavedGame. Remote game events
 * arrive in handleGameEvent as tag-encoded payloads, and table events arrive in processTableEvent.
 * The polled updateGame handles one queued event, ticks seat timers and deals queued hole cards on
 * a timer; offline, it also steps the state machine kept in gameState.state, with startPause
 * delaying each change. Every move, local or remote, goes through makeMove, which checks it
 * against the state and the BettingRound, applies it, advances the turn and rebuilds the
 * soft-button menu through updateMenu. gameState is null before a party is created and after
 * endGame, and most methods need it set.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public final class PokerTable extends BaseTable implements TableHandler, TableObserver
{
  /**
   * Tags passed to showMenu beside each soft button: tagNone goes with an empty (null) slot, and
   * the other three go with the buttons captioned 1., 2. and 3.
   */
  private static final Integer tagNone = new Integer(0);
  private static final Integer tagFirst = new Integer(0x31);
  private static final Integer tagSecond = new Integer(0x32);
  private static final Integer tagThird = new Integer(0x33);
  /**
   * Small raise amounts offered by setupRaiseSlider, used only while the minimum raise is below
   * the last entry, 20.
   */
  private static final long[] raiseSteps = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 12, 14, 16, 18, 20};
  /**
   * Base amounts that setupRaiseSlider scales by 1, 10, 100 and so on; at scale 10 they give 250,
   * 300 and so on up to 2250.
   */
  private static final long[] blindSteps = {25, 30, 35, 40, 45, 50, 60, 70, 80, 90, 100, 125, 150, 175, 200, 225};
  /**
   * Created in startParty or loadGameState before createGameState, which takes its random source
   * and logger; cleared by endGame.
   */
  private GameController gameController;
  /**
   * Null until createGameState runs and again after endGame; hasGameState reports it, and most
   * methods here dereference it without a check.
   */
  private GameState gameState = null;

  /**
   * Amounts listed in the raise picker; emptied and refilled by each setupRaiseSlider call and
   * handed to the BetAmountPicker it creates.
   */
  private Vector raiseOptions;
  /**
   * Preselect buttons shown while another player acts; rebuilt by updateMenu and scanned by
   * onButtonClicked and the button-id lookups.
   */
  private Vector actionButtons = new Vector();

  /**
   * Seat index of the local player: place minus one after onPlayerSeated, 0 in an offline party,
   * and -1 after construction or resetRound.
   */
  private int startIndex;
  /**
   * Maps a rotated seat index to a layout position; filled by initSeatOrder for the seat count and
   * read by applySeatOrder.
   */
  private int[] seatOrder;
  /**
   * Rotation into seatOrder, kept below the seat count by setSeatOffset and rotateSeats.
   */
  private int seatOffset;
  /**
   * State to enter once the pending pause ends; -1 when no pause is queued.
   */
  private int pendingState = -1;
  /**
   * Set through setWaiting; while true, updateGame does nothing in state 16.
   */
  private boolean waitingForUser;

  /**
   * Cards still to be dealt, keyed by Player. initPlayerCards or the board's hole-card deal fill
   * it, and updateGame moves one card per step into the player's hand.
   */
  private Hashtable playerCards;

  /**
   * Index into the deck's players of the next one to receive a dealt card; it is wrapped to 0 when
   * it passes the end.
   */
  private int turnIndex;
  /**
   * Move time from the movetime property, read only in loadGameState; getMoveTime returns it
   * outside state 15, and it stays 0 if never set.
   */
  private long moveTime;
  private long lastTimerTick;
  /**
   * Milliseconds between two dealt cards; 0 means no timed deal is running.
   */
  private long timeoutInterval;
  /**
   * Pause bookkeeping for startPause: while pausePending is true, updateGame waits until
   * pauseStart + pauseDuration and then enters pendingState.
   */
  private long pauseStart;
  private long pauseDuration;
  private boolean pausePending;
  /**
   * Table-wide flags restored from saved player records or set by table event 30; when set, the
   * blind menus and the muck/show menu are not offered.
   */
  private boolean autoBlindEnabled;
  private boolean autoMuckEnabled;

  private RandomGenerator random;

  public PokerTable(int gameType, GameConfig config, Logger logger, SavedGame saved)
  {
    super(gameType, config, logger);
    // initSeatOrder reads the seats, so they must already be in place from the base constructor;
    // mySeat, currentSeat and startIndex start at -1, meaning no seat.
    mySeat = -1;
    startIndex = -1;
    currentSeat = -1;
    random = new RandomGenerator();
    initSeatOrder();
    raiseOptions = new Vector();
    playerCards = new Hashtable();
    // A saved party is restored at once; loadGameState catches its own failures, so construction
    // still completes when restoring fails.
    if (saved != null)
      {
        try
          {
            loadGameState(saved, config);
          }
        catch (IOException e)
          {
            e.printStackTrace();
            logger.error("MidletGameLogic: Can't load game state!");
          }
      }
  }

  /**
   * Every seat is a HandSlot; the many (HandSlot) casts in this class rely on it.
   */
  public final BaseSeat createSeat(int place)
  {
    return new HandSlot(place);
  }

  /**
   * Besides the seat that became ready, the highlighted seat is redrawn so its selection stays
   * drawn.
   */
  public final void onSeatReady(BaseSeat seat)
  {
    super.onSeatReady(seat);
    ((HandSlot)seat).submitSlotRect();
    HandSlot cr;
    if ((cr = getCurrentSeat()) != null)
      cr.submitSlotRect();
  }

  /**
   * Decodes one remote game event sent for a place and applies it to gameState. Field 1, the event
   * type, is required; fields 2 to 4 are optional scalars, and field 5 repeats, one card per
   * occurrence. Errors from makeMove propagate unchecked.
   */
  public final void handleGameEvent(byte[] payload, int place)
    throws ProtoException
  {
    ProtoReader reader;
    GameEventMessage req = new GameEventMessage();
    int fieldNum = (reader = ProtoReader.of(payload)).readTag();
    boolean eventTypeSeen = false;
    Vector cardVector = new Vector();

    // A tag of 0 ends the payload. The field number is the tag shifted right by three, so tag 42
    // is field 5, a card; unknown fields are skipped, not rejected.
    while ((fieldNum != 0))
      {
        int fieldId = fieldNum >>> 3;

        if (fieldId == 1)
          {
            req.eventType = reader.readEnum();
            eventTypeSeen = true;
          }
        else if ((fieldId == 2)) req.subType = new Integer((int)reader.readInt());
        else if ((fieldId == 3)) req.value = new Integer((int)reader.readInt());
        else if ((fieldId == 4)) req.amount = new Long((long)reader.readLong());
        else if ((fieldId == 5))
          {
            CardMessage c = new CardMessage();
            c.parse(reader.readBytes());
            cardVector.addElement(c);
          }
        else 
          reader.skipField(fieldNum);

        fieldNum = reader.readTag();
      }

    // Checked after the whole payload is read and before anything is applied, so a payload without
    // an event type changes nothing.
    if ((eventTypeSeen == false))
      {
        throw ProtoException.missingRequiredField();
      }

    // Cards keep the order in which they appeared in the payload.
    req.cards = new CardMessage[cardVector.size()];

    for (int i = 0; i < cardVector.size(); ++i)
      req.cards[i] = (CardMessage)cardVector.elementAt(i);

    logger.debug("*************************************************\n* Handle game event. Event Type = " + req.eventType + "\n*************************************************");

    switch (req.eventType)
      {
      // Event 1: a move made at the given place, built from fields 3 and 4 and passed to makeMove,
      // which throws if the move isn't allowed.
      case 1:
        Move move = Move.create(req.value, req.amount);
        Player player = getPlayerAtPlace(place);
        makeMove(player, move);
        break;
      
      // Event 2 is the hole-card deal. Every player outside states 0, 3, 4 and 5 gets two queued
      // cards of suit and rank -1. When cards came with the event, the local player's hand is
      // emptied and their queue is replaced with those cards, so the timed deal in updateGame
      // hands out the real cards.
      case 2:
        CardMessage[] cardMessages = req.cards;
        initPlayerCards();

        if (cardMessages.length > 0)
          {
            Player currPlayer = getCurrentPlayer();

            if (currPlayer != null)
              {
                Vector cards = new Vector();

                currPlayer.cards.removeAllElements();

                for (int i = 0; i < cardMessages.length; ++i)
                  cards.addElement(Card.of(cardMessages[i].suit, cardMessages[i].rank));

                playerCards.put(currPlayer, cards);
              }
          }

        startTurnTimer();
        updateMenu();
        break;
      
      // Events 3 to 5 bring the flop, turn and river. The flop replaces the board, while the turn
      // and river append, so the board grows to 3, 4 and then 5 cards, and showBoardCards picks
      // its label from that size.
      case 3:
        GameController.prepareStreet(gameState);

        // update shown cards
        CardMessage[] flop = req.cards;
        Vector cards = (Vector)gameState.context
          .board.dealt;

        cards.removeAllElements();

        for (int i = 0;  i < flop.length; ++i)
          cards.addElement(Card.of(flop[i].suit, flop[i].rank));

        Player currPlayer;

        if ((currPlayer = getCurrentPlayer()) != null)
          currPlayer.evaluate(cards);

        showBoardCards();
        GameController.onFlop(gameState);
        updateMenu();
        break;
      
      // Appends to the board left by the flop; the local hand is then re-evaluated against the
      // larger board.
      case 4:
        GameController.prepareStreet(gameState);
        CardMessage[] turn = req.cards;
        cards = (Vector)gameState.context
          .board.dealt;

        for (int i = 0;  i < turn.length; ++i)
          cards.addElement(Card.of(turn[i].suit, turn[i].rank));

        if ((currPlayer = getCurrentPlayer()) != null)
          currPlayer.evaluate(cards);

        showBoardCards();
        GameController.onTurn(gameState);
        updateMenu();
        break;
      
      case 5:
        GameController.prepareStreet(gameState);
        CardMessage[] river = req.cards;
        cards = (Vector)gameState.context
          .board.dealt;

        for (int i = 0; i < river.length; ++i)
          cards.addElement(Card.of(river[i].suit, river[i].rank));

        if ((currPlayer = getCurrentPlayer()) != null)
          currPlayer.evaluate(cards);
        
        showBoardCards();
        GameController.onRiver(gameState);
        updateMenu();
        break;
      
      // Event 6: the player at the place shows their cards. Their hand is replaced, evaluated
      // against the board and logged, and the turn passes to the next index after that player.
      case 6:
        CardMessage[] userCards = req.cards;

        if ((currPlayer = getPlayerAtPlace(place)) != null)
          {
            Vector plCards = currPlayer.cards;
            plCards.removeAllElements();

            for (int i = 0; i < userCards.length; ++i)
              plCards.addElement(Card.of(userCards[i].suit, userCards[i].rank));

            currPlayer.evaluate(gameState.context
              .board.dealt);
            currPlayer.updateBestHand(gameState.context
              .board.dealt);

            Deck deck = gameState.context
              .players;
            Player firstToShow = deck.getFirstToShow();

            // Only the deck's first player to show gets revealFirst.
            if ((firstToShow != null) && (firstToShow == currPlayer))
              {
                currPlayer.revealFirst(gameState);
              }

            showOpenedCards(currPlayer);
            // A restored player without a seat has no slot to press.
            HandSlot plSt = getSeatFor(currPlayer);
            if (plSt != null)
              plSt.beginPress();
            deck.setCurrentMove(deck.nextIndex(currPlayer.index));
          }
        break;
      // Event 7 runs the showdown on the current state.
      case 7:
        GameController.onShowdown(gameState);
        break;
      
      // Event 8 ends the hand: seats are reset, state 15 is set before onHandsDone, and the
      // winners are logged.
      case 8:
        resetSeats();
        gameState.setState(15);
        GameController.onHandsDone(gameState);
        showWinners();
        // a single winner whose cards are closed may now show or muck them
        updateMenu();
        break;
      
      // Event 10 restarts betting. The call and the last raise both become the default bet,
      // roundState becomes 3, the saved mover takes the turn again, and state 5 is set.
      case 10:
        GameContext ctx;
        ctx = gameState.context;
        GameState gs = gameState;
        BettingRound round;

        round = ctx.bettingRound;
        round.callAmount = round.getDefaultBet();
        round.previousRaise = round.callAmount;
        round.roundState = 3;

        Deck deck;
        deck = ctx.players;
        deck.setCurrentMove(deck.savedMove);
        gs.setState(5);
        break;
      
      // Event 14 logs the blinds and, when field 4 is zero or more, the milliseconds until the
      // next blind change; field 4 must be present, since it is unboxed here.
      case 14:
        long time = req.amount;

        BettingRound _round;
        _round = gameState.context
          .bettingRound;

        String title = "_blinds: " + _round.getSmallBlind() + "/" + _round.getBigBlind();
        view.showLog(title);

        if ((time >= 0 ))
          {
            // Above one minute the time is shown in whole minutes, truncated: 150000 shows 2
            // minutes, while exactly 60000 falls to the second branch and shows 60 sec.
            if ((time > 60000 ))
              {
                long inMinutes;
                inMinutes = time / 60000;
                title = "_blindtime _in " + inMinutes + " _minute";
              }
            else
              {
                long inSeconds;
                inSeconds = time / 1000;
                title = "_blindtime _in " + inSeconds + " _sec";
              }

            view.showLog(title);
          }

        break;
      
      // Event 16 shows an alert with the finishing place from field 3, adding the win from field 4
      // only when it is positive.
      case 16:
        int winnerPlace;
        long win = req.amount;
        winnerPlace = req.value;

        if (win > 0)
          {
            title = Localizer.localize("_ufinish " + winnerPlace + " _onplace _andwin " + win + "JM");
          }
        else 
          {
            title = Localizer.localize("_ufinish " + winnerPlace + " _onplace");
          }
        
        view.showAlert(null, title, -1, -1);
        break;
      default:
        break;
      }
  }

  /**
   * Ends the party. onPartyEnd runs while gameState still exists; then each seat is emptied with
   * its timer at zero, the view centres on the local seat, and both the controller and the state
   * are dropped, after which updateGame returns at once.
   */
  public final void endGame()
  {
    resetSeats();
    GameController.onPartyEnd(gameState);

    for (int i = 0; i < seats.size(); ++i)
      {
        HandSlot seat = (HandSlot)seats.elementAt(i);

        seat.setFrame(1);
        seat.lastTick = System.currentTimeMillis();
        seat.setTimeLeft(0L);
        seat.setPlayer(null);
        seat.submitSlotRect();
      }

    if ((mySeat != -1 ))
      {
        HandSlot plSt;
        plSt = (HandSlot)getSeat(mySeat);
        view.centerOn(plSt.getX(), plSt.getY());
      }

    gameController = null;
    gameState = null;
  }

  /**
   * Records the local seat and rotates the layout so it sits at position 0. With 6 seats and place
   * 3, startIndex is 2 and the offset is 4, so seat 2 maps to index 6, which wraps to 0 and gets
   * seatOrder[0]. Place numbers are treated as one-based seat indices.
   */
  public final void onPlayerSeated(BaseSeat st)
  {
    logger.debug("I'am sit down " + st.name + " on place #" + st.place);
    mySeat = st.place;
    ((HandSlot)st).submitSlotRect();
    HandSlot cr;
    if ((cr = getCurrentSeat()) != null)
      cr.submitSlotRect();

    startIndex = mySeat - 1;
    Player pl;
    pl = getCurrentPlayer();
    // A player at this seat in a running game gets its hand evaluated against the board; this
    // needs gameState set.
    if ((pl != null) )
      pl.evaluate(gameState.context.board.dealt);
    logger.debug("gameState = " + gameState);
    phase = 3;
    setSeatOffset(seats.size() - startIndex);
    updateMenu();
    refreshSeats();
    // Clears the empty-seat highlight now that a seat is taken.
    currentSeat = -1;
  }

  /**
   * Any offset equal to the seat count or above becomes 0, as for place 1, where startIndex is 0
   * and the offset equals the seat count; negative offsets are kept.
   */
  private void setSeatOffset(int offset)
  {
    seatOffset = offset;

    if ((seatOffset >= seats.size() ))
      seatOffset = 0;

    applySeatOrder();
  }

  public final void hideMenu()
  {
    clearMenu();
  }

  /**
   * Restores the game state from a saved party.
   */
  private void loadGameState(SavedGame saved, GameConfig config)
    throws IOException
  {
    try
      {
        // The controller must exist before createGameState, which takes its random source and
        // logger.
        gameController = new GameController(random, logger);

        PartyStateMessage pkPData;
        pkPData = new PartyStateMessage();
        pkPData.parse(saved.partyState);

        System.out.println("TexasPokerPartyStateData:" + "\nversion= " + pkPData.version + "\nbb= " + pkPData.bigBlind + "\nbbet= " + pkPData.bigBet + "\ncallAmount= " + pkPData.callAmount + "\ncurrentMove= " + pkPData.currentMove + "\ndealer= " + pkPData.dealer + "\ngameState= " + pkPData.gameState + "\nlimit= " + pkPData.limit + "\npreviousRaise= " + pkPData.previousRaise + "\nrake= " + pkPData.rake + "\nsb= " + pkPData.smallBlind + "\nsbet = " + pkPData.smallBet);

        BlindSettings blSet;
        blSet = new BlindSettings();
        Integer limit;
        // Limit, rake rate, blinds, bets and move time are read from the table properties when
        // present. The blinds and bets are then overwritten from the saved party, so only the
        // limit, rake rate and move time survive from the properties.
        limit = (Integer)PropertyUtil.get(config.properties,
                                                                             "limit");

        if ((limit != null) )
          blSet.setLimit(limit.intValue());

        Integer rakeRate;
        rakeRate = (Integer)PropertyUtil.get(config.properties,
                                                                                "rakeRate");

        if ((rakeRate != null) )
          blSet.setRakeRate(rakeRate.intValue());

        Long sb, bb, sbet, bbet, movetime;
        sb = (Long)PropertyUtil.get(config.properties,
                                                                       "sb");

        if ((sb != null) )
          blSet.setSmallBlind(sb.longValue());

        bb = (Long)PropertyUtil.get(config.properties,
                                                                       "bb");

        if ((bb != null) )
          blSet.setBigBlind(bb.longValue());

        sbet = (Long)PropertyUtil.get(config.properties,
                                                                        "sbet");

        if ((sbet != null) )
          blSet.setSmallBet(sbet.longValue());

        bbet = (Long)PropertyUtil.get(config.properties,
                                                                        "bbet");

        if ((bbet != null) )
          blSet.setBigBet(bbet.longValue());

        movetime = PropertyUtil.getLong(config.properties,
                                                      "movetime");

        if ((movetime != null) )
          moveTime = movetime.longValue();

        blSet.setSmallBlind(pkPData.smallBlind);
        blSet.setBigBlind(pkPData.bigBlind);
        blSet.setSmallBet(pkPData.smallBet);
        blSet.setBigBet(pkPData.bigBet);
        blSet.setAnte(pkPData.ante);

        GameInit initData;
        initData = new GameInit();
        initData.settings = blSet;

        PlayerData[] playersData = saved.players;
        // playerCount follows the saved players, not the seat count.
        playerCount = playersData.length;

        Player[] players = new Player[playerCount];
        PlayerStateData psd = new PlayerStateData();

        // Every seat is emptied first, so seats whose place is missing from the save stay empty.
        for (int i = 0; i < seats.size(); ++i)
          ((BaseSeat)seats.elementAt(i)).setPlayer(null);

        for (int i = 0; i < playersData.length; ++i)
          {
            // One PlayerStateData is reused for all records; each parse supplies the fields copied
            // below.
            psd.parse(playersData[i].state);

            System.out.println("TexasPokerPlayerStateData:" + "\nversion= " + psd.version + "\naskBB= " + psd.askBigBlind + "\nautoBlind= " + psd.autoBlind + "\nautoMove= " + psd.autoMove + "\nautoMoveCost= " + psd.autoMoveCost + "\nbeginPartyCash= " + psd.beginPartyCash + "\nbet= " + psd.bet + "\nbutton= " + psd.button + "\ncardsOpen= " + psd.cardsOpen + "\ncash= " + psd.cash + "\nisCanPostMissedBlinds= " + psd.canPostMissedBlinds + "\nplaceNum= " + psd.placeNumber + "\nstate= " + psd.state + "\ntimeOuted= " + psd.timedOut);

            Player pl;
            pl = new Player(psd.placeNumber, i);
            pl.beginPartyCash = psd.beginPartyCash;
            pl.cash = psd.cash;
            pl.bet = psd.bet;
            pl.state = psd.state;
            pl.index = i;
            pl.button = psd.button;
            pl.canPostMissedBlinds = psd.canPostMissedBlinds;
            pl.timedOut = psd.timedOut;

            Integer autoMove = psd.autoMove;

            if (autoMove != null)
              pl.autoMove = autoMove.intValue();

            Long autoMoveCost = psd.autoMoveCost;

            if (autoMoveCost != null )
              pl.autoMoveCost = autoMoveCost.longValue();

            // The auto flags are table-wide, so the last record that carries each one decides it.
            Boolean flag = psd.autoBlind;

            if ((flag != null))
              autoBlindEnabled = flag.booleanValue();

            flag = psd.autoMuck;

            if (flag != null)
              autoMuckEnabled = flag.booleanValue();

            CardMessage[] cardsData = psd.cards;
            Vector cards = pl.cards;

            for (int j = 0; j < cardsData.length; ++j)
              cards.addElement(Card.of(cardsData[j].suit, cardsData[j].rank));

            pl.cardsOpen = psd.cardsOpen;
            pl.askBigBlind = psd.askBigBlind;

            int placeNum = psd.placeNumber;
            HandSlot seat = (HandSlot)getSeat(placeNum);
            PlayerInfo platf;

            // A player is seated only when its place has a seat and the configuration lists a user
            // there; other players are kept in the deck without a seat, which is why getSeatFor
            // may return null later. A saved time left restarts its deadline from now.
            if ((seat != null ) 
              && ((platf = findPlayerData(config, placeNum)) != null )
              && (platf.user != null))
              {
                seat.setPlayer(pl);
                seat.submitSlotRect();

                if ((playersData[i].timeLeft != null ))
                  {
                    seat.setTimeLeft(playersData[i].timeLeft.longValue());
                    seat.setDeadline(System.currentTimeMillis());
                  }
              }

            players[i] = pl;
          }

        // sort players by place number
        for (int i = 0; i < players.length - 1; ++i)
          {
            // Selection sort by place number, ascending: places 4, 1, 3 become 1, 3, 4. Each pass
            // swaps the smallest remaining player into slot i, even when that means swapping with
            // itself.
            int min = players[i].placeNumber;
            int p = i;

            for (int j = i + 1; j < players.length; ++j)
              if ((players[j].placeNumber < min ))
                {
                  p = j;
                  min = players[j].placeNumber;
                }

            Player pl;
            pl = players[i];
            players[i] = players[p];
            players[p] = pl;
          }

        for (int i = 0; i < players.length; i++)
          {
            System.out.println("---------MidletTable.initGameState()players[" + i + "]plNum= " + players[i].placeNumber);
            System.out.println("---------MidletTable.initGameState()players[" + i + "]plInd0= " + players[i].index);
            // Indexes are reset to the sorted positions, replacing the saved order set above, so
            // Player.index matches the deck array.
            players[i].index = i;
            System.out.println("---------MidletTable.initGameState()players[" + i + "]plInd1= " + players[i].index);
          }

        initData.playerCount = playerCount;
        // The deck takes the sorted array as is; the saved state, current move, dealer, opener and
        // saved move are then applied on top of the fresh GameState.
        createGameState(initData, players);
        gameState.setState(pkPData.gameState);
        Deck gameDeck;
        gameDeck = gameState.context.players;
        gameDeck.setCurrentMove(pkPData.currentMove);
        gameDeck.dealerIndex = pkPData.dealer;
        gameDeck.table = this;

        if ((pkPData.openerIndex != null ))
          gameDeck.openerIndex = pkPData.openerIndex.intValue();

        if ((pkPData.savedMove != null ))
          gameDeck.savedMove = pkPData.savedMove.intValue();

        Vector boardCards;
        // The saved board cards replace whatever the new board held.
        boardCards = (Vector)gameState.context.board.getDealt();
        boardCards.removeAllElements();
        CardMessage[] tBoardCards = pkPData.boardCards;

        for (int i = 0; i < tBoardCards.length; ++i)
          boardCards.addElement(Card.of(tBoardCards[i].suit, tBoardCards[i].rank));

        BettingRound round;
        round = gameState.getContext().getBettingRound();
        // Rake, pot sizes and per-player contributions are taken from the save without checks.
        round.rake = pkPData.rake;
        round.potSizes = pkPData.potSizes;
        round.contributions = pkPData.contributions;
        // the pot gathered in the earlier betting rounds
        for (int i = 0; i < round.contributions.length; ++i)
          round.startTime += round.contributions[i];
        round.previousRaise = pkPData.previousRaise;
        round.callAmount = pkPData.callAmount;
        // A betting street has the bets and raises left that it had when it was played through:
        // 3 before the flop and 4 after, less one for each made (the big blind is none).
        int street = gameState.state;
        if ((street == 5) || (street == 7) || (street == 9) || (street == 14))
          {
            // Example: state 7 with a highest bet of 40 and a call amount of 20 gives made = 40
            // and two steps, so roundState is 4 - 2 = 2. In state 5 with the highest bet equal to
            // a big blind of 20, made is 0 and roundState stays 3. The step is at least 1, so a
            // call amount of 0 cannot divide by zero, and (made + step - 1) / step rounds up.
            long made = round.getMaxBet() - (street == 5 ? round.getBigBlind() : 0L);
            long step = Math.max(1L, round.callAmount);
            round.roundState = (street == 5 ? 3 : 4) - (int)((made + step - 1) / step);
          }

        Vector placeList = new Vector();
        // The place list goes to the round as a Vector of Integer.
        int[] places = pkPData.placeList;
        for (int i = 0; i < places.length; ++i)
          placeList.addElement(new Integer(places[i]));
        round.placeList = placeList;

        // Buy-ins are restored last, onto seats that already hold their players; a null payload
        // leaves them unchanged.
        applyStateData(saved.gameStateData);

        // In states 34 and 36 the deck re-applies its open cards.
        switch (gameState
          .state)
          {
          case 34:
            {
              gameDeck.restoreOpenCards(gameState);
              break;
            }
          case 36:
            {
              gameDeck.restoreOpenCards(gameState);
              break;
            }
          default:
            break;
          }
      }
    catch (Exception e)
      {
        // Any failure is printed, and the restore stops where it was, possibly after gameState was
        // already created.
        e.printStackTrace();
      }
  }

  /**
   * Decodes the saved game-state record the same way handleGameEvent decodes events, with fields
   * 2, 3, 4 and 9 repeating. It then logs the record and sets the buy-in on the seat of each
   * listed place.
   */
  private void applyStateData(byte[] payload)
    throws ProtoException
  {
    if (payload == null)
      return;

    ProtoReader reader;
    GameStateData req = new GameStateData();
    int fieldNum = (reader = ProtoReader.of(payload)).readTag();

    Vector pnums = new Vector();
    Vector buyins = new Vector();
    Vector ranks = new Vector();
    Vector gseats = new Vector();

    while ((fieldNum != 0))
      {
        int fieldId = fieldNum >>> 3;

        if (fieldId == 1)
          req.version = new Integer((int)reader.readInt());
        else if (fieldId == 2)
          pnums.addElement(new Integer((int)reader.readInt()));
        else if (fieldId == 3)
          buyins.addElement(new Long(reader.readLong()));
        else if (fieldId == 4)
          ranks.addElement(new Integer((int)reader.readInt()));
        else if (fieldId == 5)
          req.blindLevel = new Integer((int)reader.readInt());
        else if (fieldId == 6)
          req.blindChangeTime = new Long(reader.readLong());
        else if (fieldId == 7)
          req.lastBlindChangeTime = new Long(reader.readLong());
        else if (fieldId == 8)
          req.currentRank = new Integer((int)reader.readInt());
        else if (fieldId == 9)
          gseats.addElement(new Integer((int)reader.readInt()));
        else
          reader.skipField(fieldNum);

        fieldNum = reader.readTag();
      }

    // Repeated fields keep payload order; place numbers and buy-ins are paired by position, so the
    // i-th buy-in belongs to the i-th place.
    req.ranks = new int[ranks.size()];
    int i = 0;

    for (i = 0; i < ranks.size(); ++i)
      req.ranks[i] = ((Integer)ranks.elementAt(i)).intValue();

    req.buyins = new long[buyins.size()];

    for (i = 0; i < buyins.size(); ++i)
      req.buyins[i] = ((Long)buyins.elementAt(i)).longValue();

    req.placeNumbers = new int[pnums.size()];

    for (i = 0; i < pnums.size(); ++i)
      req.placeNumbers[i] = ((Integer)pnums.elementAt(i)).intValue();

    req.knockOutPlaces = new int[gseats.size()];

    for (i = 0; i < gseats.size(); ++i)
      req.knockOutPlaces[i] = ((Integer)gseats.elementAt(i)).intValue();

    System.out.println(describeGameState(req));

    // There must be at least as many buy-ins as place numbers, and a seat for each place. The
    // buy-in is narrowed to int, which keeps only its low 32 bits.
    for (i = 0; i < req.placeNumbers.length; ++i)
      {
        int placeNum = req.placeNumbers[i];
        long buyin = req.buyins[i];
        BaseSeat seat = getSeat(placeNum);
        seat.setBuyIn((int)buyin);
      }
  }

  /**
   * Starts a party from a table event. gameType 1 builds an offline table of computer players with
   * seat 0 for the user, and gameType 2 restores the saved party carried by the event. Failures
   * are printed, not thrown.
   */
  public final void startParty(TableEvent ev)
  {
    System.out.println("----------MidletTable.startParty()");

    try
      {
        Player[] players = new Player[seats.size()];

        switch (gameType)
          {
          case 1:
            // Offline blinds are fixed at 10/20 with bets of 20/40; the limit comes from storage
            // and defaults to 1.
            gameController = new GameController(random, logger);
            BlindSettings blSet;
            blSet = new BlindSettings();
            blSet.setSmallBlind(10L);
            blSet.setBigBlind(20L);
            blSet.setSmallBet(20L);
            blSet.setBigBet(40L);
            int limit;
            limit = Storage.getInt(Constants.storeName,
                                      "1.0.0",
                                      "limit",
                                      1);
            blSet.setLimit(limit);
            GameInit initData;
            initData = new GameInit();
            initData.settings = blSet;

            // pick distinct random name indices for the seats
            int[] index = new int[seats.size()];

            // Each seat draws from 0 to 16 until it gets an index no earlier seat holds, so this
            // loop needs 17 seats or fewer to finish.
            for (int i = 0; i < index.length; ++i)
              {
                boolean used = true;

                while (used)
                  {
                    int rnd = random.nextInt(17);

                    index[i] = rnd;
                    used = false;

                    for (int j = 0; j < i; ++j)
                      if (index[j] == index[i])
                        used = true;
                  }
              }

            // Every seat gets a computer player in state 1 with 1000 cash, place i + 1 and index
            // i; place numbers are one-based.
            for (int i = 0; i < seats.size(); ++i)
              {
                HandSlot st = (HandSlot)seats.elementAt(i);
                String name = Localizer.localize("_name" + index[i]);
                st.name = name;
                Player player = new Player(i + 1, i);
                player.bet = 0L;
                player.cash = 1000;
                player.state = 1;
                player.lastMove = -1;
                player.isComputer = true;

                players[i] = player;
                st.setPlayer(player);
              }

            // Seat 0 belongs to the user; the other seats stay computer players, moved by
            // updateGame.
            startIndex = 0;
            players[startIndex].isComputer = false;

            HandSlot firstSt;
            firstSt = (HandSlot)seats.firstElement();
            firstSt.name = Storage.getUserName();
            initData.playerCount = seats.size();
            createGameState(initData, players);
            GameController s;
            
            s = gameController;
            GameState gs;
            gs = gameState;
            
            s.logger.debug("----------TexasPokerGameLogic.handlePartyStart()gameState= " + gs);
            // State 0 makes the next updateGame start the first round.
            gs.setState(0);
            return;
          
          case 2:
            System.out.println("----------MidletTable.startParty(0)" + gameState);
            // Restored from the saved game in the event; seat timers are then cleared and each
            // seat's items removed before the menu is rebuilt.
            loadGameState(ev.savedGame, super.config);
            System.out.println("----------MidletTable.startParty(1)" + gameState);

            for (int i = 0;  i < seats.size(); ++i)
              {
                HandSlot st;
                st = (HandSlot)seats.elementAt(i);
                st.timeLeft = 0;
                st.lastTick = System.currentTimeMillis();

                st = (HandSlot)seats.elementAt(i);
                st.clearItems();
              }

            updateMenu();
            break;
          default:
            break;
          }
      }
    catch (Exception e)
      {
        e.printStackTrace();
      }
  }

  /**
   * After the base reset, startIndex is cleared; when a seat is highlighted, the layout goes back
   * to offset 0 and all seats are redrawn.
   */
  public final void resetRound()
  {
    super.resetRound();

    startIndex = -1;

    if ((currentSeat >= 0) && (currentSeat < seats.size()))
      {
        setSeatOffset(0);

        for (int i = 0; i < seats.size(); ++i)
          {
            HandSlot st; st = (HandSlot)seats.elementAt(i);
            st.submitSlotRect();
          }
      }
  }

  /**
   * Treats any player with a positive bet as a winner, as showWinners does, and returns that
   * player's place only when there is exactly one. With none, or with two as in bets 0, 30, 30, it
   * returns -1.
   */
  public final int getSingleWinnerPlace()
  {
    int place = -1;
    int winners = 0;
    Player[] players = gameState.context.players.players;

    for (int i = 0; i < players.length; ++i)
      {
        if (players[i].bet > 0L)
          {
            place = players[i].placeNumber;
            winners++;
          }
      }

    if (winners != 1)
      place = -1;

    return place;
  }

  /**
   * Builds the debug text for a decoded game-state record; null arrays are reported instead of
   * listed.
   */
  private static String describeGameState(GameStateData req)
  {
    String gameState = "";
    gameState += "TexasPokerGameStateData:";
    gameState += "\nversion= " + req.version;
    gameState += "\nblindChangeTime= " + req.blindChangeTime;
    gameState += "\nblindLevel= " + req.blindLevel;
    gameState += "\ncurrentRank= " + req.currentRank;
    gameState += "\nlastBlindChangeTime= " + req.lastBlindChangeTime;

    int[] placeNumbers = req.placeNumbers;

    if ((placeNumbers != null ))
      {
        for (int i = 0; i < placeNumbers.length; ++i)
          gameState += "\nplaceNumber[" + i + "]= " + placeNumbers[i];
      }
    else 
      gameState += "\nplaceNumbers is null!";

    long[] buyins = req.buyins;

    if ((buyins != null ))
      {
        for (int i = 0; i < buyins.length; ++i)
          gameState += "\nbuyins[" + i + "]= " + buyins[i];
      }
    else 
      gameState += "\nbuyins is null!";

    int[] ranks = req.ranks;

    if ((ranks != null ))
      {
        for (int i = 0; i < ranks.length; ++i)
          gameState += "\nranks[" + i + "]= " + ranks[i];
      }
    else 
      gameState += "\nranks is null!";

    return gameState;
  }

  /**
   * Returns the first configured player whose place number matches, or null. Each entry must have
   * a place number, since it is unboxed.
   */
  private static PlayerInfo findPlayerData(GameConfig config, int placeNum)
  {
    PlayerInfo[] playersData = config.players;

    for (int i = 0; i < playersData.length; ++i)
      {
        if (playersData[i].placeNumber.intValue() == placeNum)
          {
            return playersData[i];
          }
      }

    return null;
  }

  /**
   * Called repeatedly. It returns true only when this call made offline progress: a computer move,
   * the hole-card deal, a showdown step, or the end of the hands or party.
   */
  public final boolean updateGame()
  {
    Player pl = null;
    boolean result = false;

    TableEvent ev;

    // At most one queued table event is handled per call.
    if (eventPending && (ev = nextEvent()) != null)
      {
        logger.debug("============> gameUpdate(): processGameEventQueue");
        processTableEvent(ev);
      }

    if ((gameState == null ))
      return false;

    // check seats animation
    HandSlot st;

    for (int i = 0; i < seats.size(); ++i)
      {
        st = (HandSlot)seats.elementAt(i);
        st.updateProgress();
        st.checkDeadline();
      }

    // deal the hand cards one by one on a timer
    try
      {
        long ct;

        // Steps due = elapsed time / interval, so a late call catches up: with 166 ms per card and
        // 500 ms elapsed, three players are visited in this call.
        if ((timeoutInterval != 0 )
          && ((ct = System.currentTimeMillis() - lastTimerTick) >= timeoutInterval ))
          {
            int steps = (int)(ct / timeoutInterval);
            Deck gameDeck = gameState.context.players;
            Player[] players = gameDeck.players;

            for (int i = 0; i < steps; i++)
              {
                // Wraps to the start, since the deal begins one past the dealer.
                if (turnIndex >= players.length)
                  {
                    turnIndex = 0;
                  }
                Vector cards = (Vector)playerCards.get(players[turnIndex]);

                // Players in states 0, 3, 4 and 5 are passed over without a card; every other
                // player gets the first card left in their queue, if any.
                switch (players[turnIndex].state)
                  {
                  case 0:
                  case 3:
                  case 4:
                  case 5:
                    break;
                  default:
                    if (cards.size() > 0 )
                      {
                        players[turnIndex].cards.addElement(cards.firstElement());
                        cards.removeElementAt(0);
                      }

                    // The tick restarts only when a dealing player is visited; if every step hit
                    // skipped players, the next call measures from the old tick again.
                    lastTimerTick = System.currentTimeMillis();
                    
                    HandSlot slot;
                    slot = getSeatFor(players[turnIndex]);
                    
                    // A restored player without a seat gets the card but has no slot to redraw.
                    if ((slot != null ))
                      slot.submitSlotRect();
                    else logger.debug("!!!!!!!! PLACE IS NULL !!!!!!!!");
                    break;
                  }

                ++turnIndex;
              }

            // Once the deck reports the deal finished, the user's cards are logged and
            // timeoutInterval is set to 0, which stops this block.
            if (gameDeck.isDealFinished())
              {
                pl = getCurrentPlayer();
                String txt;

                if ((pl != null ))
                  {
                    txt = Localizer.localize("\n _yourcards:");
                    Vector cards = pl.cards;

                    for (int i = 0; i < cards.size(); ++i)
                      {
                        Card tCard;
                        tCard = (Card)cards.elementAt(i);
                        txt += " " + tCard.toText();
                      }

                    view.showLog(txt);
                  }

                timeoutInterval = 0;
                refreshSeats();
                updateMenu();
              }
          }
      }
    catch (Exception e)
      {
        e.printStackTrace();
      }

    // Online, only the timer of the player to act runs, at most once a second: 1300 ms after the
    // last tick, a time left of 15000 becomes 13700, and it never goes below 0. Every path here
    // returns false, so the offline state machine below does not run while online.
    if (isOnline())
      {
        if (gameState == null)
          return false;

        pl = gameState.context
          .players.getCurrentMove();

        if (pl == null)
          return false;

        HandSlot seat = getSeatFor(pl);

        if ((seat == null))
          return false;

        long elapsed = System.currentTimeMillis() - seat.lastTick;

        if (elapsed < 1000)
          return false;

        seat.lastTick = System.currentTimeMillis();
        seat.timeLeft -= elapsed;

        if ((seat.timeLeft < 0 ))
          seat.timeLeft = 0;

        seat.submitEdgeRect();

        return false;
      }

    // A queued pause holds every state below; the first call after it ends enters pendingState and
    // clears the pause.
    if (pausePending)
      {
        if (System.currentTimeMillis() < pauseStart + pauseDuration)
          return false;

        gameState.setState(pendingState);
        pauseDuration = 0;
        pendingState = -1;
        pauseStart = 0;
        pausePending = false;
      }

    switch (gameState.state)
      {
      case 0:
        {
          GameState gs;
          Deck deck;

          gs = gameState;
          deck = gs.context.players;

          // The dealer index is read before the deck reset and set back afterwards, so the round
          // keeps the same dealer index.
          int dealerIndex = deck.indexOf(deck.getDealer());
          GameController s;

          s = gameController;

          s.logger.debug("----------TexasPokerGameLogic.startRound()gs= " + gs);
          gs.context.bettingRound.reset();
          gs.context.board.shuffle();
          gs.context.players.reset();
          gs.setState(1);
          s.logger.debug("----------TexasPokerGameLogic.startRound()gs.getState= " + gs.state);
          String text = "";
          text += "\n" + Localizer.localize("_startround");
          view.showLog(text);
          gameState.context.players.setDealer(dealerIndex);
          refreshSeats();
          updateMenu();
          break;
        }
      // Blind and betting states. When betting is over, states 5, 7 and 9 pause 1.5 s before
      // states 21, 22 and 23, and state 14 starts the showdown; otherwise, a computer player who
      // is to act moves.
      case 1:
      case 2:
      case 5:
      case 7:
      case 9:
      case 14:
        {
          int gState;
          boolean showdownStarted;
          showdownStarted = false;

          GameContext ctx;
          ctx = gameState.context;
          BettingRound round;
          round = ctx.bettingRound;

          if (round.isTradeOver(gameState))
            {
              gState = gameState.state;

              switch (gState)
                {
                case 5:
                  startPause(1500L, 21);
                  break;
                case 7:
                  startPause(1500L, 22);
                  break;
                case 9:
                  startPause(1500L, 23);
                  break;
                case 14:
                  GameController.onShowdown(gameState);
                  updateMenu();
                  showdownStarted = true;
                  break;
                default:
                  System.out.println("----------MidletTable.checkTradeOver()Unknown gameState: " + gState);
                  break;
                }
            }

          // After the showdown starts, nobody moves in this call.
          if (showdownStarted)
            break;

          // computer players move automatically
          if ((pl = gameState.context
            .players.getCurrentMove()) != null)
            {
              // A user who is to act is left to the menu.
              if (pl.isComputer == false)
                break;

              Move move;

              // Computer moves come from MoveQueue; when none is ready, one is requested and a
              // later call applies it. After each move, the state reached is paused for 1 s.
              if ((move = (Move)MoveQueue.peek()) != null)
                {
                  MoveQueue.pop();
                  makeMove(pl, move);
                  startPause(1000L, gameState.state);
                  result = true;
                }
              else MoveQueue.requestMove(gameState);
            }

          break;
        }
      // State 3 deals the hole cards into playerCards and starts the timed deal, which sets state
      // 29.
      case 3:
        this.playerCards = gameState.context
          .board.dealHoleCards(gameState);

        startTurnTimer();

        result = true;
        break;
      case 16:
        {
          // State 16 goes through players one at a time. A pending user choice blocks it, and a
          // finished showdown pauses 1.5 s before state 15. A player who must decide gets their
          // seat pressed. Any other player mucks, has it logged when seated, and hands the turn on
          // after a 1.5 s pause in the same state.
          if (waitingForUser)
            return false;

          Player currentGamer;
          HandSlot seat;
          boolean makeHuman;
          Deck deck;

          deck = gameState.context.players;
          currentGamer = deck.getCurrentMove();

          if (deck.isShowdownDone())
            {
              startPause(1500L, 15);
              return false;
            }

          seat = getSeatFor(currentGamer);
          makeHuman = deck.needsOpenDecision(gameState, currentGamer);

          if (makeHuman)
            {
              seat.beginPress();
            }
          else 
            {
              currentGamer.muck(gameState);

              if ((seat != null ))
                {
                  sendMove(currentGamer, Move.create(1009, 0L));
                  seat.setDeadline(System.currentTimeMillis());
                  seat.submitSlotRect();
                }

              deck.setCurrentMove(deck.nextIndex(currentGamer.index));
              startPause(1500L, gameState.state);
            }

          result = true;

          break;
        }
      case 15:
        GameController.onHandsDone(gameState);
        showWinners();
        result = true;
        break;
      // State 11 pauses 1.5 s and then ends the hands through state 15.
      case 11:
        startPause(1500L, 15);
        break;
      case 17:
        // After the party ends, the state returns to 0 and a 1.5 s pause is queued on it, so the
        // next round begins after the pause.
        GameController.onPartyEnd(gameState);
        gameState.setState(0);
        startPause(1500L, gameState.state);
        result = true;
        break;
      case 18:
        break;
      case 21:
        // States 21 to 23 prepare the next street and pause 1.5 s before dealing it in states 25
        // to 27, so a finished betting round in state 5 reaches the flop after 3 s.
        GameController.prepareStreet(gameState);
        startPause(1500L, 25);
        break;
      case 22:
        GameController.prepareStreet(gameState);
        startPause(1500L, 26);
        break;
      case 23:
        GameController.prepareStreet(gameState);
        startPause(1500L, 27);
        break;
      case 25:
        {
          // States 25 to 27 deal the flop, turn or river, evaluate the user's hand against the new
          // board, log the board and rebuild the menu.
          CardDeck cardDeck;
          cardDeck = gameState.context
            .board;

          cardDeck.dealFlop();

          if ((pl = getCurrentPlayer()) != null)
            {
              cardDeck = gameState.context
                .board;
              pl.evaluate(cardDeck.dealt);
            }

          showBoardCards();
          GameController.onFlop(gameState);
          updateMenu();
          break;
        }
      case 26:
        {
          CardDeck cardDeck;
          cardDeck = gameState.context
            .board;

          cardDeck.dealTurn();

          if ((pl = getCurrentPlayer()) != null)
            {
              cardDeck = gameState.context
                .board;
              pl.evaluate(cardDeck.dealt);
            }

          showBoardCards();
          GameController.onTurn(gameState);
          updateMenu();
          break;
        }
      case 27:
        {
          CardDeck cardDeck;
          cardDeck = gameState.context
            .board;

          cardDeck.dealRiver();

          if ((pl = getCurrentPlayer()) != null)
            {
              cardDeck = gameState.context
                .board;
              pl.evaluate(cardDeck.dealt);
            }

          showBoardCards();
          GameController.onRiver(gameState);
          updateMenu();
          break;
        }
      default:
        System.out.println("----------MidletTable.gameUpdate()Invalid state= " + gameState
                    .state);
        break;
      }

    return result;
  }

  /**
   * True when the player to act sits at this seat's place; false without a game or without a
   * player to act.
   */
  public final boolean isActingSeat(HandSlot seat)
  {
    if (gameState == null)
      return false;

    Player pl;

    if ((pl = gameState.context.players.getCurrentMove()) == null)
      return false;

    if (seat.place == pl.placeNumber)
      return true;

    return false;
  }

  public final boolean hasGameState()
  {
    if (gameState != null)
      return true;

    return false;
  }

  /**
   * Observer callback for state changes; repeats are ignored. State 2 arriving right after 3 is
   * turned back to 3, and 12 becomes 2. States 5, 15 and 18 rebuild the menu, and 18 also redraws
   * the seats.
   */
  public final void onStateChanged(int oldState, int newState)
  {
    try
      {
        System.out.println("----------MidletTable.onStateChanged(). " + oldState + " -> " + newState);

        if (newState == oldState)
          return;

        switch (newState)
          {
          case 2:
            if (oldState == 3)
              {
                gameState.setState(3);
                return;
              }
            break;
          case 5:
            updateMenu();
            return;
          case 12:
            gameState.setState(2);
            return;
          case 15:
            updateMenu();
            return;
          case 18:
            updateMenu();
            refreshSeats();
            return;
          default:
            System.out.println("----------MidletTable.onStateChanged()Unknown state: " + newState);
            break;
          }
      }
    catch (Exception e)
      {
        e.printStackTrace();
      }
  }

  /**
   * Matches by identity and returns null for a player without a seat; a null argument matches the
   * first seat with no player.
   */
  private HandSlot getSeatFor(Player player)
  {
    for (int i = 0; i < seats.size(); ++i)
      {
        HandSlot seat = (HandSlot)seats.elementAt(i);

        if (((BaseSeat)seat).player == player)
          return seat;
      }

    return null;
  }

  /**
   * Compares the layout position from seatOrder (getSlot), not the place number.
   */
  private HandSlot findSeatByPlace(int position)
  {
    for (int i = 0; i < seats.size(); ++i)
      {
        HandSlot seat = (HandSlot)seats.elementAt(i);

        if (seat.getSlot() == position)
          return seat;
      }

    return null;
  }

  private int indexOfSeat(BaseSeat seat)
  {
    for (int i = 0; i < seats.size(); ++i)
      if ((((HandSlot)seats.elementAt(i)).equals(seat)))
        return i;

    return -1;
  }

  /**
   * Seated players are looked up first, by the seat's place.
   */
  public final Player getPlayerAtPlace(int place)
  {
    for (int i = 0; i < seats.size(); ++i)
      {
        BaseSeat seat = (HandSlot)seats.elementAt(i);

        if ((seat.place == place) && (seat.player != null))
          return seat.player;
      }

    // A restored player without a seat is still in the deck, at their place.
    Player[] players = (gameState != null) ? gameState.context.players.players : new Player[0];
    for (int i = 0; i < players.length; ++i)
      if (players[i].placeNumber == place)
        return players[i];

    return null;
  }

  private void refreshSeats()
  {
    for (int i = 0; i < seats.size(); ++i)
      {
        seats.elementAt(i);
        ((HandSlot)seats.elementAt(i)).submitSlotRect();
      }
  }

  /**
   * In the betting states, a finished round leaves nobody to act, which keeps updateMenu from
   * showing move buttons.
   */
  private void afterMove()
  {
    switch (gameState.state)
      {
      case 5:
      case 7:
      case 9:
      case 14:
          BettingRound round;
          round = gameState.context
            .bettingRound;

          if (round.isTradeOver(gameState))
            gameState.context
              .players.setCurrentMove( -1);
          break;
      default:
          break;
      }

    updateMenu();
  }

  /**
   * Rebuilds the user's soft buttons from the state and from who is to act. Without a local player
   * the menu is left as it is; otherwise it is cleared first.
   */
  private void updateMenu()
  {
    Player humanPlayer = getMyPlayer();

    if ((humanPlayer == null ))
      return;

    clearMenu();

    // A timed-out user is offered only the return-to-game button.
    if (humanPlayer.timedOut)
      {
        showToGameMenu();
        return;
      }

    if ((gameState == null ))
      return;

    int gState = gameState.state;

    Player activePlayer = gameState.context
      .players.getCurrentMove();

    switch (gState)
      {
      // Outside gameType 2, state 18 shows only an OK button, in the middle slot.
      case 18:
          if ((gameType != 2))
            {
              Vector btn = new Vector();
              Vector tag = new Vector();
              btn.addElement(null);
              tag.addElement(tagNone);
              btn.addElement(createMenuButton(TextResources
                .numberedText("2.", "_ok"), 0L, 1));
              tag.addElement(tagSecond);
              btn.addElement(null);
              tag.addElement(tagNone);
              showMenu(btn, tag);
              return;
            }
          break;
    default:
          break;
      }

    // if active player not selected - do not show move buttons
    if ((activePlayer == null ))
      return;

    // not my turn: offer buttons to preselect the next move
    if (activePlayer != humanPlayer)
      {
        // Online and in a betting state, a user in player state 1 gets preselect buttons: id 0 for
        // fold, 1 for call or check, 2 for check-fold and 3 for raise. The pressed and checked ids
        // are read before the list is rebuilt, so the new panel can restore focus and convert
        // choices.
        if ((isOnline()))
          {
            switch (gameState.state)
              {
              case 5:
              case 7:
              case 9:
              case 14:
                {
                  Player pl = getCurrentPlayer();

                  if (pl.state == 1)
                    {
                      boolean added = false;
                      GridLayout layout = new GridLayout(new int[] {-200, -200, -200}, new int[] {-200, -200});
                      layout.selectable = false;
                      layout.setBorder(false);
                      layout.selectedIndex = 0;
                      int pressedId = getPressedButtonId();
                      int selectedId = getSelectedButtonId();
                      actionButtons.removeAllElements();
                      int limitType = gameState.getContext().rules.getLimitType();
                      BettingRound round = gameState.getContext().getBettingRound();
                      int preselected = pl.getPreselectedMove();
                      GameCanvasView canvasView = (GameCanvasView)view;
                      ActionButton act;

                      switch (limitType)
                        {
                        case 0:
                          if (round.isFacingBet(pl))
                            {
                              // If check-fold was chosen but a bet came in, fold is checked
                              // instead and stored as the preselected move.
                              if (selectedId == 2)
                                {
                                  act = canvasView.createButton("_fold", 0, true);
                                  pl.setPreselectedMove(0);
                                }
                              else
                                act = canvasView.createButton("_fold", 0, preselected == 0);
                              actionButtons.addElement(act);
                              layout.add(act, 0, 0);
                              act = canvasView.createButton("_call", 1, preselected == 1);
                              actionButtons.addElement(act);
                              layout.add(act, 1, 0);
                              act = canvasView.createButton("_raise", 3, preselected == 3);
                              actionButtons.addElement(act);
                              layout.add(act, 2, 0);
                              added = true;
                              break;
                            }

                          // With no bet to face and check allowed, a second row adds fold-to-bet.
                          if (canCheck())
                            {
                              act = canvasView.createButton("_checkfold", 2, preselected == 2);
                              actionButtons.addElement(act);
                              layout.add(act, 0, 0);
                              act = canvasView.createButton("_call", 1, preselected == 1);
                              actionButtons.addElement(act);
                              layout.add(act, 1, 0);
                              act = canvasView.createButton("_raise", 3, preselected == 3);
                              actionButtons.addElement(act);
                              layout.add(act, 2, 0);
                              act = canvasView.createButton("_fold2bet", 0, preselected == 0);
                              actionButtons.addElement(act);
                              layout.add(act, 0, 1);
                              added = true;
                              break;
                            }

                          // canStraddle holds only in states 5 and 24, right after the user made
                          // move 1001.
                          if (canStraddle())
                            {
                              act = canvasView.createButton("_checkfold", 2, preselected == 2);
                              actionButtons.addElement(act);
                              layout.add(act, 0, 0);
                              act = canvasView.createButton("_raise", 3, preselected == 3);
                              actionButtons.addElement(act);
                              layout.add(act, 2, 0);
                              added = true;
                            }
                          break;
                        case 1:
                          if (round.isFacingBet(getCurrentPlayer()))
                            {
                              if (selectedId == 2)
                                {
                                  act = canvasView.createButton("_fold", 0, true);
                                  pl.setPreselectedMove(0);
                                }
                              else
                                act = canvasView.createButton("_fold", 0, preselected == 0);
                              actionButtons.addElement(act);
                              layout.add(act, 0, 0);
                              long maxBet = round.getMaxBet();
                              long callCost = maxBet - pl.bet;
                              long available;

                              // Call is replaced by all-in when cash covers no more than the call:
                              // a highest bet of 100, an own bet of 20 and cash of 60 give a call
                              // of 80, so all-in; cash of 0 gets neither button.
                              if ((available = pl.cash) <= callCost)
                                {
                                  if (available > 0L)
                                    {
                                      act = canvasView.createButton("_allin", 1, preselected == 1);
                                      actionButtons.addElement(act);
                                      layout.add(act, 1, 0);
                                    }
                                }
                              else
                                {
                                  act = canvasView.createButton("_call", 1, preselected == 1);
                                  actionButtons.addElement(act);
                                  layout.add(act, 1, 0);
                                }
                              added = true;
                              break;
                            }

                          if (canCheck())
                            {
                              act = canvasView.createButton("_checkfold", 2, preselected == 2);
                              actionButtons.addElement(act);
                              layout.add(act, 0, 0);
                              act = canvasView.createButton("_check", 1, preselected == 1);
                              actionButtons.addElement(act);
                              layout.add(act, 1, 0);
                              act = canvasView.createButton("_fold2bet", 0, preselected == 0);
                              actionButtons.addElement(act);
                              layout.add(act, 0, 1);
                              added = true;
                              break;
                            }

                          if (canStraddle())
                            {
                              act = canvasView.createButton("_checkfold", 2, preselected == 2);
                              actionButtons.addElement(act);
                              layout.add(act, 0, 0);
                              act = canvasView.createButton("_check", 1, preselected == 1);
                              actionButtons.addElement(act);
                              layout.add(act, 1, 0);
                              act = canvasView.createButton("_fold2bet", 0, preselected == 0);
                              actionButtons.addElement(act);
                              layout.add(act, 0, 1);
                              added = true;
                            }
                          break;
                        default:
                          break;
                        }

                      // The panel is set only when buttons were added; a previously pressed id
                      // gets focus again if it still exists.
                      if (added)
                        view.setPreMovePanel(layout);

                      if ((pressedId != -1) && ((act = findButtonById(pressedId)) != null))
                        FocusHelper.focus(act);
                    }
                  break;
                }
              default: return;
              }
          }
        return;
      }

    // On the user's turn, a preselected move means no menu is shown.
    int preselectedMove = humanPlayer.getPreselectedMove();

    if (preselectedMove != -1)
      return;

    switch (gState)
      {
      case 1:
                  // State 1 without auto blind. Button 1 is move 1013 or 1007, depending on
                  // useLeaveMove. Button 2 posts the small blind as 1000, or the whole cash as
                  // 1003 when cash is short: a small blind of 10 with cash of 6 offers 6.
                  if (autoBlindEnabled == false)
                      {
                      BettingRound round;
                      round = gameState.getContext().getBettingRound();
                      Player tpl = getCurrentPlayer();
                      long playerCost = tpl.cash;
                      long requiredCost = (long)round.getSmallBlind();
                      Vector btn = new Vector();
                      Vector tag = new Vector();
                      String cap;

                      if ((useLeaveMove()))
                          {
                          btn.addElement(createMenuButton(TextResources
                              .numberedText("1.", "_wordsbig1007"), 0L, 1013));
                          } 
                      else
                          {
                          btn.addElement(createMenuButton(TextResources
                              .numberedText("1.", "_wordsbig1007"), 0L, 1007));
                          }
                      tag.addElement(tagFirst);

                      if (playerCost < requiredCost)
                          {
                          cap = TextResources.numberedText("2.", "_wordsbig1008");
                          btn.addElement(createMenuButton(cap, playerCost, 1003));
                          tag.addElement(tagSecond);
                          } 
                      else
                          {
                          cap = TextResources.numberedText("2.", "_wordsbig1000");
                          btn.addElement(createMenuButton(cap, requiredCost, 1000));
                          tag.addElement(tagSecond);
                          }
                      btn.addElement(null);
                      tag.addElement(tagNone);
                      prepareMenu();
                      showMenu(btn, tag);
                      }
                  return;
        case 2:
                  showOpenBetMenu();
                  return;
        case 5:
        case 7:
        case 9:
        case 14:
                  showBetMenu();
                  return;
        case 15:
                  showOpenButton();
                  return;
        case 24:
                   // State 24 without auto blind offers moves 1007, 1001 for the big blind, and
                   // 1010.
                   if (autoBlindEnabled == false)
                    {
          long bigBlind;
          bigBlind = gameState.getContext().getBettingRound().getBigBlind();
          Vector btn = new Vector();
          Vector tag = new Vector();
          String cap;

          btn.addElement(createMenuButton(TextResources
            .numberedText("1.", "_wordsbig1007"), 0L, 1007));
          tag.addElement(tagFirst);

          cap = TextResources
            .numberedText("2.", "_wordsbig1001");

          btn.addElement(createMenuButton(cap, bigBlind, 1001));
          tag.addElement(tagSecond);

          cap = TextResources
            .numberedText("3.", "_wordsbig1010");

          btn.addElement(createMenuButton(cap, 0, 1010));
          tag.addElement(tagThird);

          prepareMenu();
          showMenu(btn, tag);
        }
          return;
        default:
          // Any other state logs a message and shows nothing.
          System.out.println(
                new StringBuffer()
                  .append("----------MidletTable.setIngameMenu()Invalid game state: ")
                      .append(gState)
                  .toString());
                  return;
            }
        }

    /**
     * Menu for the betting states. Button 1 is always 1005; the other buttons depend on whether
     * the user faces a bet, the cash, the limit type and the cap from getMaxBetFor.
     */
    private void showBetMenu()
    {
      BettingRound rnd;
      rnd = gameState.context.bettingRound;
      Player humanPL = getCurrentPlayer();
      int finID = gameState.context.rules
        .getLimitType();
      long gameCoins = humanPL.cash;
      long maxGamerCost = rnd.getMaxBetFor(humanPL, finID);
      Vector btn = new Vector();
      Vector tag = new Vector();

      if (rnd.isFacingBet(humanPL))
        {
          // Facing a bet, button 2 calls the difference as 1002. When cash covers no more than the
          // call, it goes all in with all the cash as 1002 instead, and with no cash it offers
          // nothing.
          long callCost = rnd.getMaxBet() - humanPL.bet;
          btn.addElement(createMenuButton(TextResources
            .numberedText("1.", "_wordsbig1005"), 0L, 1005));
          tag.addElement(tagFirst);

          if ((gameCoins <= callCost))
            {
              if ((gameCoins > 0))
                {
                  btn.addElement(createMenuButton(TextResources
                    .numberedText("2.", "_wordsbig1008"),
                                                         gameCoins, 1002));
                  tag.addElement(tagSecond);
                }
            }
          else 
            {
              btn.addElement(createMenuButton(TextResources
                .numberedText("2.", "_wordsbig1002"), callCost, 1002));
              tag.addElement(tagSecond);

              // A raise needs the round to allow one and cash beyond the call; under limit type 0,
              // it also needs the cap to differ from the call. Cash up to the cap makes it an
              // all-in: a call of 40, a cap of 80 and cash of 60 offer 60 as 1003.
              if (rnd.isRaiseAllowed())
                if (((gameCoins > callCost
                )
                  && (
                      (
                       (callCost != maxGamerCost
                        )
                        || (
                        finID != 0
                        )))))
                  {
                    if ((gameCoins <= maxGamerCost))
                      {
                        if ((gameCoins > 0L))
                          {
                            btn.addElement(createMenuButton(TextResources
                              .numberedText("3.", "_wordsbig1008"),
                                                                 gameCoins, 1003));
                            tag.addElement(tagThird);
                          }
                      }
                    else if ((
                        finID != 0
                        ))
                      {
                        // Above the cap with a nonzero limit type, the slider opens when canRaise
                        // allows, and all-in is offered otherwise; limit type 0 offers the cap as
                        // a fixed raise.
                        if ((rnd.canRaise(humanPL)))
                          {
                            BetButton btn2;
                            btn2 = createMenuButton(TextResources
                              .numberedText("3.", "_wordsbig1003"),
                                                             maxGamerCost,
                                                             1003);
                            btn.addElement(btn2);
                            tag.addElement(tagThird);
                            setupRaiseSlider(btn2);
                          }
                        else 
                          {
                            btn.addElement(createMenuButton(TextResources
                              .numberedText("3.", "_wordsbig1008"),
                                                                 gameCoins, 1003));
                            tag.addElement(tagThird);
                          }
                      }
                    else 
                      {
                        btn.addElement(createMenuButton(TextResources
                          .numberedText("3.", "_wordsbig1003"),
                                                               maxGamerCost, 1003));
                        tag.addElement(tagThird);
                      }
                  }
            }
        }
      else 
        {
          // Not facing a bet, button 2 is 1004. The amount to beat is the round's call amount in
          // state 5 and the cap elsewhere, and cash up to that amount offers an all-in as 1006.
          long followCost;
          followCost = rnd.callAmount;

          if ((gameState.state != 5))
            followCost = maxGamerCost;

          btn.addElement(createMenuButton(TextResources
            .numberedText("1.", "_wordsbig1005"), 0L, 1005));
          tag.addElement(tagFirst);
          btn.addElement(createMenuButton(TextResources
            .numberedText("2.", "_wordsbig1004"), 0L, 1004));

          tag.addElement(tagSecond);

          if ((gameCoins <= followCost))
            {
              if ((gameCoins > 0))
                {
                  btn.addElement(createMenuButton(TextResources
                    .numberedText("3.", "_wordsbig1008"),
                                                         gameCoins, 1006));


                  tag.addElement(tagThird);
                }
            }
          else 
            {
              // In state 5 the third button is move 1003: fixed under limit type 0, otherwise a
              // slider or an all-in. In later states it is 1006 with the cap, with a slider unless
              // the limit type is 0.
              if (gameState.state == 5)
                {
                  if ((finID == 0))
                    {
                      btn.addElement(createMenuButton(TextResources
                        .numberedText("3.", "_wordsbig1003"),
                                                             followCost,
                                                             1003));

                      tag.addElement(tagThird);
                    }
                  else 
                    {
                      if (rnd.canRaise(humanPL))
                        {
                          BetButton btn2;
                          btn2 = createMenuButton(TextResources
                            .numberedText("3.", "_wordsbig1003"),
                                                           followCost,
                                                           1003);
                          btn.addElement(btn2);
                          tag.addElement(tagThird);
                          setupRaiseSlider(btn2);
                        }
                      else 
                        {
                          btn.addElement(createMenuButton(TextResources
                            .numberedText("3.", "_wordsbig1008"),
                                                               gameCoins,
                                                               1003));
                          tag.addElement(tagThird);
                        }
                    }
                }
              else 
                {
                  if ((finID == 0))
                    {
                      btn.addElement(createMenuButton(TextResources
                        .numberedText("3.", "_wordsbig1006"),
                                                             maxGamerCost,
                                                             1006));
                      tag.addElement(tagThird);
                    }
                  else 
                    {
                      BetButton btn2;
                      btn2 = createMenuButton(TextResources
                        .numberedText("3.", "_wordsbig1006"),
                                                       maxGamerCost,
                                                       1006);
                      btn.addElement(btn2);
                      tag.addElement(tagThird);
                      setupRaiseSlider(btn2);
                    }
                }
            }
        }

      // Padded with empty slots up to three, so each position keeps its tag.
      while ((btn.size() < 3))
        {
          btn.addElement(null);
          tag.addElement(tagNone);
        }

      prepareMenu();
      showMenu(btn, tag);
    }

    public final void setView(GameCanvasView v)
    {
        super.view = v;
    }

    /**
     * The button's id is the move type it sends, and its amount is the cost. A positive amount is
     * drawn under the caption, while 0 shows the caption alone. The button is registered with
     * Overlay before being returned.
     */
    private static BetButton createMenuButton(String caption, long amount,
                                              int moveType)
    {
        BetButton mnuBtn;
        mnuBtn = new BetButton("");
        mnuBtn.setId(moveType);
        mnuBtn.setAlign(3);
        mnuBtn.amount = amount;
        mnuBtn.initStyle();
        mnuBtn.setHighlight(false);

        ItemLabel captionLabel = new ItemLabel(caption);
        captionLabel.setFont(Assets.getFont(5));
        captionLabel.color = 16777215;
        captionLabel.setAlign(3);

        if ((amount > 0)
        )
        {
            GridLayout layout = new GridLayout(new int[] { -201 }, new int[] { -201, -201 });
            layout.add(captionLabel, 0, 0);
            ItemLabel capLabel;
            capLabel = new ItemLabel(String.valueOf(amount));
            capLabel.setFont(Assets.getFont(5));
            capLabel.color = 16777215;
            capLabel.setAlign(3);
            layout.add(capLabel, 0, 1);
            layout.pack();
            mnuBtn.setContent(layout, -1, -1);
        }
      else mnuBtn.setLabel(captionLabel);

      Overlay.register(mnuBtn);
      return mnuBtn;
    }

    /**
     * Menu for state 2; with auto blind on it shows nothing. Button 1 is 1013 or 1007, depending
     * on useLeaveMove.
     */
    private void showOpenBetMenu()
    {
      if (autoBlindEnabled)
        return;

      BettingRound blindBettingRound;
      blindBettingRound = gameState.context
        .bettingRound;
      Player humanPlayer;
      humanPlayer = getCurrentPlayer();

      long gameCoins;
      gameCoins = humanPlayer.cash;

      long blindCosts;
      blindCosts = blindBettingRound.getBigBlind();

      long potAndBlindCosts;
      potAndBlindCosts = blindCosts - blindBettingRound
        .getSmallBlind();

      Vector btn = new Vector();
      Vector tag = new Vector();
      String cap;

      if ((useLeaveMove()))
        {
          btn.addElement(createMenuButton(TextResources
            .numberedText("1.", "_wordsbig1007"), 0L, 1013));
        }
      else 
        {
          btn.addElement(createMenuButton(TextResources
            .numberedText("1.", "_wordsbig1007"), 0L, 1007));
        }

      tag.addElement(tagFirst);

      // Cash below the big blind is offered in full as 1002, so a big blind of 20 with cash of 15
      // posts 15; zero cash gets no second button. Otherwise the full big blind is posted as 1001.
      if ((gameCoins < blindCosts))
        {
          if ((gameCoins <= potAndBlindCosts))
            {
              if ((gameCoins > 0L))
                {
                  cap = TextResources
                    .numberedText("2.", "_wordsbig1008");
                  btn.addElement(createMenuButton(cap, gameCoins,
                                    1002));

                  tag.addElement(tagSecond);
                }
            }
          else 
            if ((gameCoins > 0L))
              {
                cap = TextResources
                  .numberedText("2.", "_wordsbig1008");
                btn.addElement(createMenuButton(cap, gameCoins, 1002));

                tag.addElement(tagSecond);
              }
        }
      else 
        {
          btn.addElement(createMenuButton(TextResources
            .numberedText("2.", "_wordsbig1001"), blindCosts, 1001));

          tag.addElement(tagSecond);
        }

      btn.addElement(null);
      tag.addElement(tagNone);
      prepareMenu();
      showMenu(btn, tag);
    }

    /**
     * Null items clear the soft buttons. Otherwise items and tags must match in count, and each
     * tag must be an Integer.
     */
    private void showMenu(Vector items, Vector tags)
    {
      if ((items == null ))
        {
          view.clearSoftButtons();
        }
      else 
        {
          Object[] btns;
          btns = new Object[items.size()];
          int[] tag = new int[items.size()];

          for (int i = 0; i < btns.length; i++)
            {
              btns[i] = items.elementAt(i);
              tag[i] = ((Integer)tags.elementAt(i)).intValue();
            }

          view.setSoftButtons(btns, null, tag, true);
        }
    }

    public final Player getCurrentPlayer()
    {
      return getMyPlayer();
    }

    /**
     * Checks a move against the state, the player to act and the round's validated cost, and
     * applies it. It then logs the move, stops the seat timer, advances the turn and rebuilds the
     * menu. Every failure is rethrown unchecked through sneakyThrow, so callers such as
     * handleGameEvent and updateGame pass it on.
     */
    public final void makeMove(Player player, Move move)
    {
      try
        {
          GameState gs = gameState;

          if ((gs == null ))
            throw new Exception("GameState is null!");

          if ((player == null ))
            throw new Exception("Gamer is null!");

          if ((move == null ))
            throw new Exception("Move is null!");

          GameContext ctx;
          ctx = gs.context;
          Deck gameDeck;
          gameDeck = ctx.players;
          Player currentMove;
          Player moveOrigin;

          moveOrigin = player;

          // The player must belong to the deck; -1 means an unknown player.
          int moveNum = gameDeck.indexOf(moveOrigin);

          if ((moveNum == -1 ))
            throw new Exception("Invalid player. Place: " + moveOrigin.placeNumber);

          currentMove = gameDeck.getCurrentMove();
          int moveType = move.type;
          long moveCost = move.cost;
          int state = gs.state;

          boolean result = false;
          BettingRound round;
          round = ctx.bettingRound;

          switch (moveType)
            {
            // Move 1009 is allowed in states 15 and 16, and 1012 only in state 15, both only for a
            // player holding closed cards; they are checked before the per-state table.
            case 1009:
              if (((state == 15) || (state == 16))
                && (moveOrigin.cards.size() > 0)
                && !moveOrigin.cardsOpen)
                result = true;
              else throw new MoveException("Can't make muck coz gameState: " + state);
              break;
            case 1012:
              if ((state == 15)
                && (moveOrigin.cards.size() > 0)
                && !moveOrigin.cardsOpen)
                result = true;
              else throw new MoveException("Can't make open coz gameState: " + state);
              break;
            default:
              switch (state)
                {
                // States 1, 2, 16 and 24 accept fixed sets of moves; any state not listed accepts
                // nothing.
                case 1:
                  if ((moveType == 1000)
                    || (moveType == 1003)
                    || (moveType == 1007))
                    result = true;
                  break;
                case 2:
                  if ((moveType == 1001)
                    || (moveType == 1002)
                    || (moveType == 1003)
                    || (moveType == 1007))
                    result = true;
                  break;
                // In state 5, move 1005 is always allowed. Facing a bet of 40 more with 30 cash,
                // only 1002 passes; with more cash than the call, 1002 passes and, when raising is
                // allowed, 1003 as well.
                case 5:
                  if (moveType == 1005)
                    result = true;
                  else 
                    {
                      long gamerCoins = moveOrigin.cash;

                      if (round.isFacingBet(moveOrigin))
                        {
                          long callCost;
                          callCost = round.getMaxBet() - moveOrigin.bet;

                          if (gamerCoins <= callCost)
                            {
                              if ((gamerCoins > 0L) && (moveType == 1002))
                                result = true;
                            }
                          else if (moveType == 1002)
                            result = true;
                          else if (round.isRaiseAllowed())
                            {
                              // Cash between the call and the call plus the round's call amount
                              // still allows 1003, as long as it is positive.
                              if (gamerCoins <= callCost + round.callAmount)
                                {
                                  if ((gamerCoins > 0L) && (moveType == 1003))
                                    result = true;
                                }
                              else if (moveType == 1003)
                                result = true;
                            }
                        }
                      else 
                        {
                          // With no bet to face, 1004 always passes. Cash up to the call amount
                          // allows only 1006; more cash allows 1003 or 1006 here, but only 1006 in
                          // states 7, 9 and 14.
                          long maxGameCost;
                          maxGameCost = round.callAmount;

                          if (moveType == 1004)
                            result = true;
                          else if (gamerCoins <= maxGameCost)
                            {
                              if ((gamerCoins > 0L) && (moveType == 1006))
                                result = true;
                            }
                          else if ((moveType == 1003) || (moveType == 1006))
                            result = true;
                        }
                    }
                  break;
                case 7:
                case 9:
                case 14:
                  if (moveType == 1005)
                    result = true;
                  else 
                    {
                      long gamerCoins = moveOrigin.cash;

                      if (round.isFacingBet(moveOrigin))
                        {
                          long callCost;
                          callCost = round.getMaxBet() - moveOrigin.bet;

                          if (gamerCoins <= callCost)
                            {
                              if ((gamerCoins > 0L) && (moveType == 1002))
                                result = true;
                            }
                          else if (moveType == 1002)
                            result = true;
                          else if (round.isRaiseAllowed())
                            {
                              if (gamerCoins <= callCost + round.callAmount)
                                {
                                  if ((gamerCoins > 0L) && (moveType == 1003))
                                    result = true;
                                }
                              else if (moveType == 1003)
                                result = true;
                            }
                        }
                      else 
                        {
                          long maxGameCost;
                          maxGameCost = round.callAmount;

                          if (moveType == 1004)
                            result = true;
                          else if (gamerCoins <= maxGameCost)
                            {
                              if ((gamerCoins > 0L) && (moveType == 1006))
                                result = true;
                            }
                          else if (moveType == 1006)
                            result = true;
                        }
                    }
                  break;
                case 16:
                  if (moveType == 1009)
                    result = true;
                  break;
                case 24:
                  if ((moveType == 1007)
                    || (moveType == 1010)
                    || (moveType == 1001))
                    result = true;
                  break;
                default:
                  break;
                }
              break;
            }

          if (result == false)
            throw new Exception(
                        "Invalid move(GS= " + state + "). Move type= " +
                          moveType + ". Move cost= " + moveCost);

          // Only the player to act may move; the message notes when nobody is to act.
          if ((moveOrigin != currentMove))
            {
              if ((currentMove == null ))
                throw new Exception("Invalid player(GS= " + state + "). Move: " +
                    moveType + "/" + moveCost +
                    ". Current move is null. Player move place: " +
                    moveOrigin.placeNumber);

              throw new Exception("Invalid player(GS= " + state + "). Move: " +
                    moveType + "/" + moveCost + ". Current move place: " +
                    currentMove.placeNumber + ". Player move place: " +
                    moveOrigin.placeNumber);
            }

          long officialMoveCost;
          // The requested cost must equal the round's validated cost exactly; -1 means the round
          // rejects the move.
          officialMoveCost = round.validateMoveCost(gs, moveOrigin, moveType, moveCost);

          if ((officialMoveCost == -1)
            || (officialMoveCost != moveCost))
            throw new Exception("Invalid move cost(GS= " + state +
                        "). Move type= " + moveType + ". Move cost= " +
                          moveCost + ". Validated move cost= " +
                          officialMoveCost);

          move.cost = officialMoveCost;
          Move applied;
          BettingRound rnd;

          // If applyMove returns false, everything stays as it was: no log, no turn change and no
          // exception.
          if (!(rnd = gs.context
              .bettingRound
              ).applyMove(gs, player, move))
            applied = null;
          else 
            {
              switch (gs.state)
                {
                case 5:
                case 7:
                case 9:
                case 14:

                  // A finished betting round leaves nobody to act.
                  if (rnd.isTradeOver(gs))
                    gs.context
                      .players.setCurrentMove( -1);
                  break;
                default:
                  break;
                }

              applied = move;
            }

          // after the move is applied, update the view
          if ((applied != null ))
            {
              HandSlot seat;
              seat = getSeatFor(player);

              // Only seated players are logged and have their timer stopped, since sendMove takes
              // the name from the seat.
              if ((seat != null ))
                {
                  sendMove(player, move);
                  seat.setDeadline(System.currentTimeMillis());
                  seat.setTimeLeft(0L);
                  seat.submitSlotRect();
                }

              // The turn moves on even for unseated players, and the seat of the new player to act
              // is redrawn.
              gameState.context
                .players.advanceMove(gameState);
              HandSlot st;
              st = getSeatFor(gameState.context
                .players.getCurrentMove());
              if ((st != null ))
                st.submitSlotRect();
              afterMove();
            }
        }
      catch (Throwable thrown)
        {
          throw sneakyThrow(thrown);
        }
    }

    /**
     * Logs the move under the seat's name. A player whose last move was 1008 is logged as 1008
     * whatever the move, and a positive cost is appended.
     */
    private void sendMove(Player gamer, Move move)
    {
      BaseSeat place = getSeatFor(gamer);
      int moveType = 0;

      if (gamer.lastMove == 1008)
        moveType = 1008;
      else 
        moveType = move.type;

      String text = place.name
        + Localizer.localize(" _words" + moveType + "_s");

      if ((move.cost > 0 ))
        text += " " + move.cost;

      view.showLog(text);
    }

    /**
     * Logs the board only when it holds 3, 4 or 5 cards; any other size logs nothing, not even the
     * user's hand.
     */
    private void showBoardCards()
    {
      Vector cards;
      cards = gameState.context.board.dealt;
      String msg = "";

      switch (cards.size())
        {
        case 3:
                  msg = Localizer.localize("\n _flop: ");
                  break;
              case 4:
                  msg = Localizer.localize("\n _turn1: ");
                  break;
              case 5:
                  msg = Localizer.localize("\n _river: ");
                  break;
              default: 
                  return;
        }

      Card card;

      for (int i = 0; i < cards.size(); ++i)
        {
            card = (Card)cards.elementAt(i);
            msg += card.toText() + " ";
        }

      view.showLog(msg);

      Player pl;

      if ((pl = getCurrentPlayer()) != null)
        {
          // show player hand combination
          int combo = pl.combination;

          // A combination of -1 is not logged.
          if (combo != -1)
            {
              msg = Localizer.localize("_onhand: _hand" + combo);
              view.showLog(msg);
            }
        }
    }

    /**
     * Logs a seated player's shown cards after the seat's name.
     */
    private void showOpenedCards(Player pl)
    {
        Vector mCards;
        mCards = pl.cards;
        String openText;
        HandSlot seat;
        seat = getSeatFor(pl);
        // A restored player without a seat has no name to log.
        if (seat == null)
          return;
        openText = seat.name + " _open: ";

        for (int i = 0; i < mCards.size(); i++)
          {
            Card card;
            card = (Card)mCards.elementAt(i);
            openText += card.toText() + " ";
          }

        view.showLog(openText);
    }

    /**
     * Builds a GameState from the init data with the controller's random source and logger, links
     * it back to this table and installs the players array; gameController must be set first.
     */
    private void createGameState(GameInit initData, Player[] players)
    {
        GameController s;
        s = gameController;
        GameInit gi;
        gi = initData;

        s.logger.debug("----------TexasPokerGameLogic.createGameState()initData= " +
                     gi);
        gameState = (GameState)new GameState(gi, s.random,
                                                     s.logger);
        gameState.table = this;
        Deck gameDeck;
        gameDeck = gameState.context.players;
        gameDeck.players = players;
    }

    public final void moveSelection(int key)
    {
      // moving the selection only makes sense with more than one empty seat
      int opLen = 0;

      for (int i = 0; i < seats.size(); i++)
        if (((HandSlot)seats.elementAt(i)).isEmpty())
          opLen++;

      if (opLen <= 1)
          return;

      HandSlot myPlace;
      myPlace = getCurrentSeat();

      if ((myPlace == null ))
        return;

      // Link types 1 and 6 jump to the seats at layout positions 5 and 0 when those seats are
      // empty; types 9 and 10 step forward and back through the seats to the next empty one.
      int sp = myPlace.getLinkType(key);
      int index = currentSeat;
      HandSlot target;

      switch (sp)
        {
        case 1:
            target = findSeatByPlace(5);

            if (((target != null ))
              && (target.isEmpty()))
            {
              currentSeat = indexOfSeat(target);
              myPlace.submitSlotRect();
              target.submitSlotRect();
              return;
            }
          break;
        case 6:
            target = findSeatByPlace(0);

            if (((target != null ))
              && (target.isEmpty()))
            {
              currentSeat = indexOfSeat(target);
              myPlace.submitSlotRect();
              target.submitSlotRect();
              return;
            }
          break;
        case 9:
            // next empty seat, wrapping around
            do
              {
                // The earlier check guarantees at least two empty seats, so this loop ends; with 6
                // seats and currentSeat 5, the index wraps to 0 first.
                if (index < seats.size() - 1)
                  index++;
                else
                  index = 0;

                target = (HandSlot)seats.elementAt(index);
              }
            while (!target.isEmpty());

            currentSeat = index;
            myPlace.submitSlotRect();
            target.submitSlotRect();
          return;
        case 10:
            // previous empty seat, wrapping around
            do
              {
                if (index > 0)
                  index--;
                else
                  index = seats.size() - 1;

                target = (HandSlot)seats.elementAt(index);
              }
            while (!target.isEmpty());

            currentSeat = index;
            myPlace.submitSlotRect();
            target.submitSlotRect();
          break;
        default:
          break;
        }
    }

    /**
     * Null when nothing is highlighted (-1) or when the index is past the seats.
     */
    public final HandSlot getCurrentSeat()
    {
      if ((currentSeat >= 0 )
        && (currentSeat < seats.size()))
        return (HandSlot)seats.elementAt(currentSeat);

      return null;
    }

    /**
     * Redraws the highlighted seat after the base resume.
     */
    public final void onResume()
    {
      super.onResume();
      HandSlot sp;
      if ((sp = getCurrentSeat()) != null)
        sp.submitSlotRect();
    }
    
    public final GameConfig getGameConfig()
    {
        return super.config;
    }

    /**
     * Handles this table's part of a table event, then passes it to the base class, then redraws
     * the seat for type -10. The place is optional; without it, no seat is touched.
     */
    public final void processTableEvent(TableEvent ev)
    {
        HandSlot seat;
        int place = -1;
        seat = null;

        if ((ev.place != null ))
          {
            place = ev.place;
            seat = (HandSlot)getSeat(place);
          }

        System.out.println(new StringBuffer()
                      .append("************************************\n* MidletTable.processTableEventQueue()")
                      .append(ev.toString())
                      .append("\n* EventType= ").append(ev.type)
                      .append("\n*******************************************")
                      .toString());
        // the event signal (tone and vibration, as set in the sound settings)
        Feedback.pulse(2);

        // Type 13 logs the round number, 20 marks the seat as left, 28 clears the seat's items,
        // and 30 sets an attribute.
        switch (ev.type)
          {
          case 13:
            view
              .showLog("\n" + Localizer.localize("_round") + " " + ev.number.longValue());
            break;
            case 20:
              if (seat != null)
                seat.onLeft();
              
          break;
          case 28:
            if ((seat != null ))
              seat.clearItems();
              break;
            case 30:
                TableEventAttribute attr;
                attr = ev.attribute;
                
                if (attr.name.equals("autoBlind"))
                  {
                    autoBlindEnabled = attr.value.boolValue;
                    getCurrentPlayer();
                  }
              else if (attr.name.equals("timeOuted"))
                {
                  // timeOuted goes to the player at the place or, when there is none, locks or
                  // unlocks the seat. The event needs a place with a seat, since that seat's name
                  // is logged either way.
                  boolean timedOut;
                  timedOut = attr.value.boolValue;
            Player pl;

                  if ((pl = getPlayerAtPlace(place)) != null)
                    pl.timedOut = timedOut;
                  else seat.setLocked(timedOut);
            String text = null;

                  if (timedOut)
                    text = getSeat(place)
                      .name + " _timeoutedsmall";
                  else text = getSeat(place)
                    .name + " _comeback";

                    view.showLog(text);
            updateMenu();
                }
              else if (attr.name.equals("autoMuck"))
                {
                  autoMuckEnabled = attr.value.boolValue;
                  getCurrentPlayer();
                }
          break;
          default:
          break;
          }

        // The base class runs after the attribute changes, and type -10 redraws only after it.
        super.processTableEvent(ev);

        switch (ev.type)
          {
            case -10:
                  if ((seat != null ))
                      seat.submitSlotRect();

                  break;
            default:
                  break;
          }
    }

    /**
     * Clears the soft buttons and also drops the raise picker and the active input, so the picker
     * goes away with its menu.
     */
    public final void clearMenu()
    {
        showMenu((Vector)null, (Vector)null);
        
        GameCanvasView mv;
        mv = (GameCanvasView)view;
        mv.valueBox = null;
        mv.setActive((ButtonBase)null, (InputHandler)null);
    }
    
    /**
     * Index of the first seat whose area contains the point, or -1.
     */
    public final int indexOfSeatAt(int x, int y)
    {
      for (int i = 0; i < seats.size(); ++i)
        if ((((HandSlot)seats.elementAt(i)).hitTest(x, y)))
          return i;

      return -1;
    }

    /**
     * Fills raiseOptions from the minimum raise (getMaxBetFor) up to the all-in amount
     * (computeRaiseAmount(4)), then opens a picker bound to the button, with the button's id as
     * the bet type.
     */
    private void setupRaiseSlider(BetButton btn)
    {
      raiseOptions.removeAllElements();
      long smCost;
      smCost = gameState.context.bettingRound
        .getMaxBetFor(getMyPlayer(),
                       gameState.context.rules.getLimitType());
      long maxCost;
      maxCost = computeRaiseAmount(4);

      raiseOptions.addElement(new Long(smCost));

      boolean prevAdded = false;

      // Small steps are used only when the minimum is below 20, and only those strictly between
      // the minimum and the all-in.
      if ((smCost < raiseSteps[raiseSteps.length - 1])
        )
        {
          for (int i = 0; (i < raiseSteps.length)
            && (prevAdded == false);
                          ++i)
            {
              if (raiseOptions.size() >= 49)
                prevAdded = true;

              if (raiseSteps[i] > smCost)
                if (raiseSteps[i] < maxCost)
                  raiseOptions.addElement(new Long(raiseSteps[i]));
                else prevAdded = true;
            }
        }

      // Next come the blind steps at scales 1, 10, 100 and so on, until a candidate reaches the
      // all-in or about 49 amounts are listed. A minimum of 40 and an all-in of 300 give 40, 45,
      // 50 and so on up to 225, then 250, then 300.
      for (int t = 1; !prevAdded;)
        {
          for (int i = 0; (i < blindSteps.length) && (prevAdded == false);
                          ++i)
            {
              if (raiseOptions.size() >= 49)
                prevAdded = true;

              long val2;
              val2 = t * blindSteps[i];

              if (val2 > smCost)
                {
                  if (val2 < maxCost)
                    raiseOptions.addElement(new Long(val2));
                  else prevAdded = true;
                }
            }

          t = t * 10;
        }

      // The all-in amount always ends the list, even when it isn't above the minimum.
      raiseOptions.addElement(new Long(maxCost));

      GameCanvasView mv = (GameCanvasView)view;
      int[] keys = new int[] {55, 56, 57};
      mv.valueBox = new BetAmountPicker(mv.canvas, raiseOptions, null, keys, this);
      mv.setActive(mv.valueBox, mv.valueBox);
      ((ValuePicker)mv.valueBox).setTarget((Refresher)btn);
      btn.picker = mv.valueBox;
      mv.valueBox.open();
      ((ButtonBase)mv.valueBox).setListener((ActionHandler)mv);
      mv.valueBox.betType = btn.getId();
    }

    /**
     * Returns the chips to add for a preset raise: ids 0 to 3 pick a size, and 4 is everything the
     * player has. The target total is raised to at least the highest bet plus the last raise, the
     * player's own bet is subtracted, and clampBet has the last word.
     */
    public final long computeRaiseAmount(int raiseId)
    {
      BettingRound round;
      round = gameState.context.bettingRound;
      Player gamer;
      gamer = getMyPlayer();
      long blindCost;
      blindCost = round.getBigBlind();
      long raise = -1;
      long raiseBorder;
      long maxGameCost;
      maxGameCost = round.getMaxBet();
      raiseBorder = maxGameCost + round.previousRaise;

      Player[] players;
      players = gameState.context.players.players;
      long potCount = 0;

      // The pot counts each player's earlier contributions plus their current bet; contributions
      // and players share indexes.
      for (int i = 0; i < round.contributions.length; ++i)
          potCount += round.contributions[i] + players[i].bet;

      boolean preflop = false;

      // In state 5 with nothing above the big blind, sizes are 2 to 5 big blinds: with a big blind
      // of 20, id 1 gives 60. Otherwise they are 1/2, 2/3, 3/4 or all of the pot on top of the
      // highest bet: a pot of 300 and a highest bet of 60 give 210 for id 0.
      if ((gameState.state == 5)
        && (maxGameCost <= blindCost))
          preflop = true;

      switch (raiseId)
          {
          case 0:
              if (preflop)
                  raise = 2 * blindCost;
              else raise = (potCount >> 1) + maxGameCost;

          break;
          case 1:
          if (preflop)
              raise = 3 * blindCost;
          else
              raise = (potCount << 1) / 3 + maxGameCost;

          break;
          case 2:
              if (preflop)
                  raise = 4 * blindCost;
              else raise = potCount * 3 / 4 + maxGameCost;
          break;
          case 3:
              if (preflop)
                  raise = 5 * blindCost;
              else raise = potCount + maxGameCost;
              
          break;
          case 4:
          // everything the player has
          raise = gamer.cash + gamer.bet;

          break;
          default:
          break;
      }

      // An unknown id leaves the raise at -1, so it becomes the floor.
      if (raise < raiseBorder)
          raise = raiseBorder;

      long amount;
      amount = raise - gamer.bet;
      return round.clampBet(gameState, amount);
  }

    /**
     * State 15 uses the rules' open-cards time; other states use moveTime.
     */
    public final long getMoveTime()
    {
      if ((gameState != null ))
        switch (gameState.state)
          {
          case 15:

            return gameState.context.rules.getOpenCardsTime();
          default:
            break;
          }

      return moveTime;
    }

    public final GameState getGameState()
    {
        return gameState;
    }

    /**
     * Checking needs a highest bet of 0 and a last move other than 1004.
     */
    private boolean canCheck()
    {
      Player pl;
      pl = getMyPlayer();

      if ((gameState.context.bettingRound.getMaxBet() == 0 ))
        {
            switch (pl.lastMove)
            {
            case 1004:
                return false;
            default:
                return true;
            }
        }

      return false;
    }

    private boolean canStraddle()
    {
      int state = gameState.state;
      Player pl = getMyPlayer();

      if (((state != 5) && (state != 24)) || (pl.lastMove != 1001))
        return false;

      return true;
    }

    /**
     * Makes the preselect buttons act as one choice: checking one unchecks the rest. Unchecking
     * sends nothing while another button stays checked. Otherwise event 9 carries the chosen id
     * (or -1 for none) and, for id 1, the validated cost of a 1002 move; the same pair is stored
     * on the user's player.
     */
    public final void onButtonClicked(ActionButton clickedClient)
    {
        boolean clicked = clickedClient.isChecked();
        boolean uncheckButtons = true;

        if ((clicked))
            for (int i = 0; i < actionButtons.size(); i++)
              {
                ActionButton btn;
                btn = (ActionButton)actionButtons.elementAt(i);

                if ((btn != clickedClient))
                    btn.setChecked(false);
              }
        else for (int i = 0; i < actionButtons.size(); i++)
            if (((ActionButton)actionButtons
              .elementAt(i)).isChecked())
                {
                    uncheckButtons = false;
            break;
                }

        if (uncheckButtons)
          {
            long autoMoveCost;
            int autoMoveType;
            GameEventMessage request = new GameEventMessage();
            request.eventType = 9;
            Player human;
            human = getMyPlayer();

            if ((clicked))
              {
                autoMoveType = clickedClient.getId();
                autoMoveCost = 0L;

                if ((autoMoveType == 1))
                  autoMoveCost = gameState.context.bettingRound.validateMoveCost(gameState, human, 1002, 0L);
              }
            else 
              {
                autoMoveType = -1;
                autoMoveCost = 0L;
              }

            request.value = new Integer(autoMoveType);
            request.amount = new Long(autoMoveCost);

            if ((human != null ))
              {
                human.autoMove = autoMoveType;
                human.autoMoveCost = autoMoveCost;
              }

            // compose and send request
            Navigator.send(super.config.connection, request.toBytes(),
                                  new Long(super.tableId));
          }
    }

    /**
     * Id of the first checked preselect button, or -1.
     */
    private int getSelectedButtonId()
    {
      ActionButton btn;

      for (int i = 0; i < actionButtons.size(); ++i)
        {
          btn = (ActionButton)actionButtons.elementAt(i);

          if ((btn.isChecked()))
            return btn.getId();
        }

      return -1;
    }

    /**
     * Id of the first pressed preselect button, or -1.
     */
    private int getPressedButtonId()
    {
      ButtonBase btn;

      for (int i = 0; i < actionButtons.size(); ++i)
        {
          btn = (ActionButton)actionButtons.elementAt(i);

          if ((btn.isPressed()))
            return btn.getId();
        }

      return -1;
    }

    /**
     * First preselect button with this id, or null.
     */
    private ActionButton findButtonById(int id)
    {
      ActionButton btn;

      for (int i = 0; i < actionButtons.size(); ++i)
        {
          btn = (ActionButton)actionButtons.elementAt(i);

          if ((btn.getId() == id))
            {
              return btn;
            }
        }

      return null;
    }

    private void resetSeats()
    {
      for (int i = 0; i < seats.size(); ++i)
        {
          HandSlot seat;
          seat = (HandSlot)seats.elementAt(i);
          seat.reset();
        }
    }

    /**
     * Chooses the seat positions used for the current seat count.
     */
    private void initSeatOrder()
    {
      int players;
      players = seats.size();

      for (int i = 0; i < players; ++i)
          ((HandSlot)seats.elementAt(i)).setBoard(this);

      seatOrder = new int[players];

      // Positions come from a layout of ten, numbered 0 to 9, and position 0 is always first. A
      // seat count outside 2 to 10 leaves every entry at 0, the default for a new int array.
      switch (players)
        {
        case 2:
            seatOrder[0] = 0;
            seatOrder[1] = 5;
          break;
        case 3:
            seatOrder[0] = 0;
            seatOrder[1] = 4;
            seatOrder[2] = 6;
          break;
        case 4:
            seatOrder[0] = 0;
            seatOrder[1] = 4;
            seatOrder[2] = 5;
            seatOrder[3] = 6;
          break;
        case 5:
            seatOrder[0] = 0;
            seatOrder[1] = 1;
            seatOrder[2] = 4;
            seatOrder[3] = 6;
            seatOrder[4] = 9;
          break;
        case 6:
            seatOrder[0] = 0;
            seatOrder[1] = 1;
            seatOrder[2] = 4;
            seatOrder[3] = 5;
            seatOrder[4] = 6;
            seatOrder[5] = 9;
          break;
        case 7:
            seatOrder[0] = 0;
            seatOrder[1] = 1;
            seatOrder[2] = 3;
            seatOrder[3] = 4;
            seatOrder[4] = 6;
            seatOrder[5] = 7;
            seatOrder[6] = 9;
          break;
        case 8:
            seatOrder[0] = 0;
            seatOrder[1] = 1;
            seatOrder[2] = 3;
            seatOrder[3] = 4;
            seatOrder[4] = 5;
            seatOrder[5] = 6;
            seatOrder[6] = 7;
            seatOrder[7] = 9;
          break;
        case 9:
            seatOrder[0] = 0;
            seatOrder[1] = 1;
            seatOrder[2] = 2;
            seatOrder[3] = 3;
            seatOrder[4] = 4;
            seatOrder[5] = 6;
            seatOrder[6] = 7;
            seatOrder[7] = 8;
            seatOrder[8] = 9;
          break;
        case 10:

          for (int i = 0; i < seatOrder.length; ++i)
              seatOrder[i] = i;
          break;
        default:
          break;
      }

      // The layout starts unrotated.
      setSeatOffset(0);
    }

    /**
     * Gives seat i the position at (i + seatOffset), wrapping once: with 4 seats, order 0, 4, 5, 6
     * and offset 1, seats 0 to 3 get 4, 5, 6 and 0.
     */
    private void applySeatOrder()
    {
      for (int i = 0; i < seats.size(); ++i)
      {
        int index;

        if ((index = (i + seatOffset)) >= seatOrder.length)
          index = index - seatOrder.length;

        int seatPos = seatOrder[index];
        ((HandSlot)seats.elementAt(i)).setSlot(seatPos);
      }
    }

    /**
     * Shifts every seat one position along seatOrder.
     */
    public final void rotateSeats()
    {
        ++seatOffset;

        if ((seatOffset >= seatOrder.length))
            seatOffset = (seatOffset - seatOrder.length);

        applySeatOrder();
    }
    
    /**
     * Offers muck (1009) or show (1012) from state 15's menu only when all of these hold: auto
     * muck is off, the party is gameType 2, the user is to act, holds closed cards, is seated, and
     * the seat is not mid-press. Every failed check except the auto-muck and game-type checks is
     * logged.
     */
    private void showOpenButton()
    {
        if (autoMuckEnabled
      )
            return;

      if (gameType != 2)
        return;

      Deck deck;
      deck = gameState.context.players;
      Player humanPlayer;
      humanPlayer = getMyPlayer();

      if ((humanPlayer == null ))
        {
            System.out.println("---------MidletTable.setOpenButton()human= " + humanPlayer);
            return;
        }

      HandSlot humanPlace;
      humanPlace = getSeatFor(humanPlayer);

      Player currentMove;
      currentMove = deck.getCurrentMove();

      if ((currentMove != humanPlayer))
        {
            System.out.println("---------MidletTable.setOpenButton(" + humanPlayer + ")currentMove= " + currentMove);
            return;
        }

      Vector humanCards;
      humanCards = humanPlayer.cards;

      if ((humanCards.size() <= 0 ))
        {
            System.out.println("---------MidletTable.setOpenButton()humanCards= " + humanCards.size());
            return;
        }

      boolean humanIsOpened;
      humanIsOpened = humanPlayer.cardsOpen;

      if ((humanIsOpened == true ))
        {
            System.out.println("---------MidletTable.setOpenButton()humanIsOpened= " + humanIsOpened);
            return;
        }

      if ((humanPlace == null ))
        {
            System.out.println("---------MidletTable.setOpenButton()humanPlace= " + humanPlace);
            return;
        }

      boolean isFlip;
      isFlip = humanPlace.isPressing();

      if ((isFlip == true ))
        {
            System.out.println("---------MidletTable.setOpenButton()isFlip= " + isFlip);
            return;
        }

      Vector tag, btn2;
      tag = new Vector();
      btn2 = new Vector();

      btn2.addElement(createMenuButton(TextResources
        .numberedText("1.", "_muck"), 0L, 1009));
      tag.addElement(tagFirst);
      btn2.addElement(createMenuButton(TextResources
        .numberedText("2.", "_show"), 0L, 1012));
      tag.addElement(tagSecond);
      btn2.addElement(null);
      tag.addElement(tagNone);
      prepareMenu();
      showMenu(btn2, tag);
  }

  public final void onSeatLeft(BaseSeat seat)
  {
    super.onSeatLeft(seat);
    ((HandSlot)seat).submitSlotRect();
  }

  /**
   * Works online only; true just in states 1, 2 and 24, when the user is the player to act.
   */
  public final boolean isMyTurn()
  {
    if (isOnline() == false)
      return false;

    Player pl;

    pl = getCurrentPlayer();

    if ((pl != null ))
      {
        int state = gameState.state;

        switch (state)
          {
          case 1:
          case 2:
          case 24:

            if ((gameState.context.players.getCurrentMove() == pl)
              )
                  return true;
          break;
          default:
          break;
          }
      }

    return false;
  }

  /**
   * Queues a change to nextState after duration ms. While a pause is pending, its target state is
   * kept and only the clock restarts: a pause to 21 followed by startPause(1000, 5) still enters
   * 21, 1 s after the second call.
   */
  public final void startPause(long duration, int nextState)
  {
    if (pausePending)
      nextState = pendingState;

    pauseDuration = duration;
    pendingState = nextState;
    pauseStart = System.currentTimeMillis();
    pausePending = true;
  }

  public final void setWaiting(boolean waiting)
  {
    waitingForUser = waiting;
  }

    /**
     * Logs the winners, with their hand when it was shown.
     */
    private void showWinners()
    {

      Player pl;
      HandSlot place;
      Player[] players;
      String txt="";
      
      players = gameState.context.players.players;

      for (int i = 0; i < players.length; i++)
      {
        // Players with a positive bet count as winners, as in getSingleWinnerPlace, and the amount
        // logged is that bet.
        if (players[i].bet > 0)
          {
            place = getSeatFor(players[i]);
            // A restored winner without a seat has no name to log.
            if (place == null)
              continue;
            txt += place.name + Localizer.localize(" _wins ")
              + players[i].bet;
            pl = players[i];

            String msg;

            // The hand is described only for winners whose cards are open.
            if (!pl.cardsOpen)
              msg = "";
            else
              {
                int combination = pl.combination;

                switch (combination)
                  {
                    case 2:

                      msg = Localizer.localize("_hand2, _pair" + pl.firstRank);
                      break;
                    case 3:

                      msg = Localizer.localize("_hand3_of _pairs" + pl.firstRank);
                      break;
                    case 4:

                      msg = Localizer.localize("_hand4, _pairs" + pl.firstRank + " _and _pairs"
                        + pl.secondRank);
                      break;
                    case 5:

                      msg = Localizer.localize("_hand5, _pairs" + pl.firstRank);
                      break;
                    case 6:

                      msg = Localizer.localize("_hand6 _to _pairt" + pl.topRank);
                      break;
                    case 7:

                      msg = Localizer.localize("_hand7, _pair" + (((Card)pl.bestHand.lastElement()).rank - 2) + " _high");
                      break;
                    case 8:

                      msg = Localizer.localize("_hand8, _pairs" + pl.firstRank + " _over _pairs"
                        + pl.secondRank);
                      break;
                    case 9:

                      msg = Localizer.localize("_hand9, _pairs" + pl.firstRank);
                      break;
                    case 10:

                      msg = Localizer.localize("_hand10 _to _pairt" + pl.topRank);
                      break;
                    case 11:

                      msg = Localizer.localize("_hand11");
                      break;
                    default:
                      msg = "";
                      break;
                  }
              }

            // Compared by reference, so only the literal empty string set in the other branches
            // leaves out the description.
            if (msg != "")
              txt += " - " + msg;

            txt += "\n";
          }
      }

      view.showLog(txt);
    }

    /**
     * Gives every player not in states 0, 3, 4 or 5 two cards of suit and rank -1 in playerCards;
     * entries of other players are left as they were.
     */
    private void initPlayerCards()
    {
      Player[] r;
      r = gameState.context.players.players;

      for (int i = 0; i < r.length; ++i)
        {
          switch (r[i].state)
          {
          case 0:
            case 3:
            case 4:
            case 5:
              break;
              default:

            Vector placeholders;

            placeholders = new Vector();

            try
            {
              for (int c = 0; c < 2; c++)
                {
                  placeholders.addElement(Card.of(-1, -1));
                }
            }
            catch (Exception e)
            {
              e.printStackTrace();
            }

            playerCards.put(r[i],
                                  placeholders);

            break;
            }
        }
    }

    /**
     * Starts the timed hole-card deal: state 29 is set, the first card goes one past the dealer,
     * and the interval spreads two cards per active player over 2 s for gameType 1 or 1 s for
     * gameType 2. With 4 active players, 8 cards give 250 ms or 125 ms. It needs at least one
     * active player, since the card count is the divisor.
     */
    private void startTurnTimer()
    {
      gameState.setState(29);
      turnIndex = gameState.context.players
        .dealerIndex + 1;

      Deck d;
      d = gameState.context.players;

      Player[] players;
      players = d.players;

      int activeCnt = 0;

      for (int i = 0; i < players.length; ++i)
      {
        switch (players[i].state)
          {
            case 0:
            case 3:
            case 4:
            case 5:
              break;
            default:
              activeCnt++;
              break;
          }
      }

      // two cards per active player
      int playCount;
      playCount = (activeCnt << 1);

      switch (gameType)
        {
        case 1:
          timeoutInterval = 2000L / playCount;
          break;
        case 2:
          timeoutInterval = 1000L / playCount;
          break;
        default:
          break;
        }

      lastTimerTick = System.currentTimeMillis();
    }

    /**
     * Online, calls autoFold on the user's player when the stored auto move is 0 (the id of the
     * fold preselect buttons), the user is the one to act, the round is not over, and the user
     * faces no bet.
     */
    public final void tryAutoMuck()
    {
        if ((isOnline() == false))
            return;

      Player currPlayer;
      currPlayer = getMyPlayer();

      if ((currPlayer == null )) return;
      
      if ((currPlayer.autoMove != 0)) return;

      BettingRound round;
      round = gameState.context.bettingRound;
      Deck deck;
      deck = gameState.context.players;

      if ((deck.moveIndex != deck.indexOf(currPlayer))) return;

      if ((round.isTradeOver(gameState)) || (round.isFacingBet(currPlayer))) return;

      currPlayer.autoFold();
    }

    public final boolean isAutoBlind()
    {
      return autoBlindEnabled;
    }

    public final boolean isAutoMuck()
    {
        return autoMuckEnabled;
    }

    public final void onSeatTapped(BaseSeat seat)
    {
        if (isSitAndGo())
        {
          SitAndGoPanel panel;
          panel = new SitAndGoPanel(super.config);
          super.view.showScreen(panel, true);
          return;
        }

        // Short of the table's minimum buy-in the player can only get money for it.
        Integer min = PropertyUtil.getInt(super.config.properties, "minbuyin");
        // The stake compared depends on the buy-in type: jagmoney uses the jag stake and anything
        // else the chips stake. minbuyin must be set, since it is unboxed.
        boolean jm = PropertyUtil.getBuyInData(super.config.properties).equals("jagmoney");
        if (min.intValue() > (jm ? SitAndGoSupport.getJagStake() : SitAndGoSupport.getChipsStake()))
        {
          super.view.showScreen(new BetLimitPanel(super.config), true);
          return;
        }

        BuyInScreen buyIn;
        buyIn = new BuyInScreen(this, seat,
              PropertyUtil.getBuyInData(this.config.properties));
        DialogManager.setListener(buyIn, null);
        DialogManager.showWindow(buyIn, false, 32, false);
    }

    /**
     * True only when the tab property equals sng.
     */
    public final boolean isSitAndGo()
    {
      Object tab;
      tab = PropertyUtil.get(super.config.properties, "tab");

      if ((tab != null ))
        {
          if ((tab.equals("sng")))
            return true;
        }

      return false;
    }
    
    /**
     * A single middle button that sends move 1014, with empty slots around it.
     */
    public final void showToGameMenu()
    {
        Vector buttons;
        buttons = new Vector();
        Vector tag;
        tag = new Vector();
        buttons.addElement(null);
        tag.addElement(tagNone);
        String _contBtn = TextResources.numberedText("2.", "_togame");
        buttons.addElement(createMenuButton(_contBtn, 0L, 1014));
        tag.addElement(tagSecond);
        buttons.addElement(null);
        tag.addElement(tagNone);
        showMenu(buttons, tag);
    }

    /**
     * Throws any Throwable without a throws clause: the cast to T is erased, so checked exceptions
     * pass through unchecked. The RuntimeException return type only lets callers write throw
     * sneakyThrow(...); the method never returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T)thrown;
    }
}
