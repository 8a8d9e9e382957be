/*
 * Pause overlay for a running mission. onEnable freezes play: it disables the tank controller,
 * unit health bars, HUD, mission controller and target arrow, mutes audio, sets World2.timeScale
 * to 0 and shows the panel. onDisable reverses each step and then applies the audio toggle's mute
 * state. The left soft key, or a touch outside the panel, removes the component. Quit and restart
 * go through a confirm step, and the check button's tag records which of the two was chosen.
 */
package unnamed;

import java.io.DataOutputStream;

public class PauseMenuScreen extends Component implements MenuItemListener
{
	private MenuItem mainMenuButton;
	private MenuItem restartButton;
	private MenuItem audioButton;
	private MenuItem rumbleButton;
	private MenuItem cancelButton;
	private MenuItem checkButton;
	private Label2 messageLabel;
	private ButtonGroup buttonGroup;
	private ButtonGroup confirmGroup;
	
	private Sprite3 pauseImage;
	
	public void start()
	{
		panel = Panel.create( "9patch_greenbox_big.png", 0xff495240 );

		mainMenuButton = Assets.createIcon( "icon_mainmenu.png", this );
		audioButton = Assets.createToggle( "icon_audio_off.png", "icon_audio_on.png", this );
		restartButton = Assets.createIcon( "icon_restart.png", this );
		rumbleButton = Assets.createToggle( "icon_rumble_on.png", "icon_rumble_off.png", this );
		
		// Width is the larger of 60% of the screen and five icon widths, but never more than the
		// screen width minus 10 pixels.
		panel.width = Math.min( AppCanvas.screenWidth - 10,
						        Math.max( (int)( AppCanvas.screenWidth * 0.6 ), mainMenuButton.width * 5 ) );
		panel.height = (int)( audioButton.height * 1.2 );
		// The audio, restart and main menu buttons sit at 20%, 50% and 80% of the panel width, on
		// its centre line.
		audioButton.setPosition( (int)( panel.width * 0.2 ), (int)( panel.height * 0.5 ) );
		mainMenuButton.setPosition( (int)( panel.width * 0.8 ), (int)( panel.height * 0.5 ) );
		restartButton.setPosition( (int)( panel.width * 0.5 ), (int)( panel.height * 0.5 ) );
		rumbleButton.setPosition( audioButton.position );
		((ToggleButton)audioButton).setState( Platform.getInstance().isMuted() ? 1 : 0 );
		
		buttonGroup = ButtonGroup.create(
				new MenuItem[] { audioButton, restartButton, mainMenuButton });
		
		buttonGroup.wrapAround = false;
		buttonGroup.keyboardNavigation = !AppCanvas.pointerEvents;

		panel.addChild( buttonGroup );
		
		// With pointer input the panel sits lower, three quarters of the way down the screen;
		// otherwise it is centred.
		panel.setPosition( AppCanvas.screenWidth / 2,
				AppCanvas.pointerEvents ?  (int)( AppCanvas.screenHeight * 0.75 ) :
					      		   		   AppCanvas.screenHeight / 2);
		
		// pauseImage exists only without pointer events, and onEnable and onDisable check the same
		// flag before using it.
		if ( !AppCanvas.pointerEvents ) {
			pauseImage = Sprite3.create( "pause.png" );
			pauseImage.setAnchorPoint( 50, 50 );
			pauseImage.setPosition( 5, 5 );
			pauseImage.zOrder = 1000;
		}
		else {
			pauseImage = null;
		}
	}
		
	public void onEnable()
	{
		findComponent( TankController.class ).setEnabledInternal( false, false );
		// Sound is muted during the pause whatever the toggle shows; onDisable restores it from
		// the toggle.
		Platform.getInstance().setMuted( true );
	
		Component[] components = getComponents( UnitHealthBar.class );
		
		// Counts down from the array length to 0; an empty array runs no iterations.
		for ( int c = components.length; c-- != 0 ; ) {
			components[ c ].setEnabledInternal( false, false );
		}
		
		MainCanvas.screen.addChild( panel );
		if ( !AppCanvas.pointerEvents ) {
			
			MainCanvas.screen.addChild( pauseImage );
		}
		setKeysEnabled( true );
		setTouchEnabled( true );
		// A time scale of zero stops world time while the game is paused; onDisable sets it back
		// to 1.
		World2.timeScale = 0;
		
		findComponent( HudScreen.class ).setEnabledInternal( false, false );
		findComponent( MissionController.class ).setEnabledInternal( false, false );
		findComponent( TargetArrow.class ).setEnabledInternal( false, false );
	}
	
	
	public void onDisable()
	{
		Component[] components = getComponents( UnitHealthBar.class );
		
		for ( int c = components.length; c-- != 0 ; ) {
			components[ c ].setEnabledInternal( true, false );
		}
		
		panel.removeFromParent( true );
		if ( !AppCanvas.pointerEvents ) {
		    pauseImage.removeFromParent( true );
		}
		setKeysEnabled( false );
		setTouchEnabled( false );

		World2.timeScale = 1;
		
		findComponent( MissionController.class ).setEnabledInternal( true, false );
		findComponent( HudScreen.class ).setEnabledInternal( true, false );
		findComponent( TargetArrow.class ).setEnabledInternal( true, false );
		
		Platform.getInstance().setMuted( ((ToggleButton)audioButton).state == 1 );
		
		findComponent( TankController.class ).setEnabledInternal( true, false );
	}
	
	public boolean onKeyReleased( int keyCode ) {
		if ( keyCode == KeyHandler.softKeyLeft ) {
			this.removeComponent( this );
			return true;
		}
		
		return false;
	}
	
	public boolean handleInput( Cursor cursor ) {
	    // Any touch outside the panel closes the pause menu and consumes the input.
	    if ( !panel.hitTest( cursor.position.x, cursor.position.y ) ) {
	        this.removeComponent( this );
	        return true;
	    }
	    
	    return false;
	}
	
	public void writeState(DataOutputStream out) {}
	
	public void readState(ContainerReader in) {}
	
	private void showConfirm(String message )
	{
		buttonGroup.setVisible( false );
		messageLabel = Label2.create( message, "tank_menu_font.fnt" );
		
		// Space between the two outer buttons: a 300-pixel panel with padding 10 and 40-pixel
		// icons gives 300 - 20 - 80 = 200.
		int buttonLength = panel.width - ( panel.getPadding() << 1 )
						- ( audioButton.width << 1 );

		messageLabel.setAnchorPoint( 50, 0 );
		// A message that fits is centred in the panel; a longer one wraps at the screen width and
		// hangs 5 pixels below the panel's bottom edge.
		if( buttonLength >= messageLabel.width ) {
			
			messageLabel.setAnchorPoint( 50, 50 );
			messageLabel.setPosition( panel.width / 2, panel.height / 2 );
		}
		else {
			messageLabel.setMaxWidth( AppCanvas.screenWidth );
			messageLabel.setAnchorPoint( 50, 0 );
			messageLabel.setPosition( panel.width / 2,
					   panel.height + 5 );
		}
		
		panel.addChild( messageLabel );

		// Check and cancel take the audio and main menu slots while the main group is hidden; each
		// call creates new buttons.
		checkButton = Assets.createIcon( "icon_check.png", this );
		checkButton.setPosition( audioButton.position );
		
		cancelButton = Assets.createIcon( "icon_cancel.png", this );
		cancelButton.setPosition( mainMenuButton.position );
		
		confirmGroup = ButtonGroup.create( new MenuItem[] { cancelButton, checkButton } );
		confirmGroup.wrapAround = false;
		confirmGroup.keyboardNavigation = !AppCanvas.pointerEvents;
		
		panel.addChild( confirmGroup );
		
	}
	
	public void itemActivated( Node2 sender )
	{
		if ( sender == checkButton ) {
			// The tag set when the confirm step opened decides between loading the hangar scene
			// and reloading the current mission.
			if ( sender.tag == M3gUtil.hashString( "quit" ) ) {
				World2.scheduleSceneLoad( "hangar.cc3" );
				return;
			}
			else if ( sender.tag == M3gUtil.hashString( "restart" ) ) {
				World2.scheduleSceneLoad( Assets.missions[ Assets.currentMission ].levelFile );
				return;
			}
		}
		else if ( sender == cancelButton ) {
			// Cancelling removes the confirm widgets and shows the main buttons again.
			messageLabel.removeFromParent( true );
			confirmGroup.removeFromParent( true );
			buttonGroup.setVisible( true );
			
			return;
		}
		else if ( sender == mainMenuButton ) {
			showConfirm( Localizer.translate( "QUIT?", false ) );
			// The tag is set after showConfirm has created the new check button, so it lands on
			// the button that is actually shown.
			checkButton.tag = M3gUtil.hashString( "quit" );
			return;
		}
		else if ( sender == restartButton ) {
			showConfirm( Localizer.translate( "RESTART?", false ) );
			checkButton.tag = M3gUtil.hashString( "restart" );
			return;
		}
		
		if ( sender == audioButton ) {
			Platform.getInstance().setMuted( ((ToggleButton)audioButton).state == 1 );		
			
			if ( !Platform.getInstance().isMuted() && !Platform.getInstance().isMusicPlaying() ) {
				Platform.getInstance().loopMusic( "music" + AppCanvas.randomInt( 1, 3 ) + ( AppCanvas.androidMode ? ".ogg" : ".mid" ) );
			}
			Utils.saveSettings();
		}
		else if ( sender == rumbleButton ) {
			// Flips the stored flag instead of reading the toggle's state.
			Assets.rumbleOff = !Assets.rumbleOff;
			Utils.saveSettings();
		}
	}

	private Panel panel;
}
